/*
 * Local data access. Scripts, the user and the settings go through DBTools, while the activation
 * flag lives in SharedPreferences. The user and the settings are each kept as a single row that is
 * created lazily on first read, and saveSetting relies on that by looking the row up again.
 */
package com.dratetec.dratetec.model;

import android.content.Context;

import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.raltenia.core.BaseMyApplication;
import com.raltenia.core.database.DBTools;

import java.util.List;
import java.util.UUID;

/**
 * 本地数据
 */
public class DBApi {

    public static List<Ci> getCiList() {
        return DBTools.find(Ci.class, null);
    }

    /**
     * 新稿插入，有id的更新
     */
    public static void saveCi(Ci ci) {
        // An id of 0 marks a script that has not been inserted yet; the tests read the generated
        // id back from the same object after save.
        if (ci.id == 0) {
            DBTools.save(ci);
        } else {
            DBTools.getKjdb().update(ci);
        }
    }

    public static void deleteCi(int id) {
        DBTools.getKjdb().deleteById(Ci.class, id);
    }

    /**
     * 第一次调用时生成并保存用户
     */
    public static User getUser() {
        // Only the first row is ever used; the UUID string is made once and kept from then on.
        List<User> list = DBTools.find(User.class, null);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.userTime = 0;
        DBTools.save(user);
        return user;
    }

    public static void saveUser(User user) {
        DBTools.getKjdb().update(user);
    }

    /**
     * 第一次调用时保存默认设置，之后都更新这一行
     */
    public static Setting getSetting() {
        List<Setting> list = DBTools.find(Setting.class, null);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        Setting setting = new Setting();
        DBTools.save(setting);
        return setting;
    }

    public static void saveSetting(Setting setting) {
        // Copying the stored row's id makes the update hit that row even for a fresh Setting whose
        // id is 0. If no row exists yet, getSetting inserts the defaults first and the update then
        // overwrites them.
        setting.id = getSetting().id;
        DBTools.getKjdb().update(setting);
    }

    /**
     * 激活状态单独存在SharedPreferences里，其它保存不会覆盖它
     */
    public static int getJihuo() {
        return BaseMyApplication.context.getSharedPreferences("jihuo", Context.MODE_PRIVATE)
                .getInt("jihuo", 0);
    }

    public static void saveJihuo(int jihuo) {
        BaseMyApplication.context.getSharedPreferences("jihuo", Context.MODE_PRIVATE)
                .edit().putInt("jihuo", jihuo).commit();
    }
}
