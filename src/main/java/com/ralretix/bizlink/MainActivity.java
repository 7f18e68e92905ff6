/*
 * Holds process-wide static values: the SOAP namespace, method name and action used for error
 * logging, plus the credentials and last error code and message shared across the app's classes.
 */
package com.ralretix.bizlink;

import android.app.Activity;

public class MainActivity extends Activity {

    static final String NAMESPACE                 = "http://tempuri.org/";
    static final String METHOD_NAME_ERROR       	= "LogError";
    static final String SOAP_ACTION_ERROR       	= "http://tempuri.org/LogError";
    static String userName;
	static String passWord;
	static String appCID;
	static String vaultKey;
	static int errorCode;
	static String errorMessage;
}
