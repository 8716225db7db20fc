// Stand-in for KJFrame's DaoConfig (org.kymjs.kjframe, not served by any registry): where KJDB keeps its file.
package org.kymjs.kjframe.database;

import android.content.Context;

public class DaoConfig {
    private Context context;
    private String dbName;
    private int dbVersion;
    private String targetDirectory;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * The version is only stored here: no getter exposes it, so KJDB never upgrades a schema.
     */
    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }
}
