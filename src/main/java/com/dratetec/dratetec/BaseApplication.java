/*
 * Application class for the app; all of its setup is inherited from BaseMyApplication.
 */
package com.dratetec.dratetec;

import com.raltenia.core.BaseMyApplication;

public class BaseApplication extends BaseMyApplication {
}
