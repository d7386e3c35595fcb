/*
 * Holds process-wide session state in one eagerly created singleton. Initialize must run first,
 * because it sets the context and the preference store that most other methods read.
 * setEnvironment chooses the server URL and an environment name, and that name is appended to the
 * preference keys, so the auth ID and user are stored separately for each environment. The user is
 * cached in memory after its first load from JSON.
 */
package com.galvorio.va;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.galvorio.va.model.User;
import com.google.gson.Gson;

public class AppSession {
    private static AppSession ourInstance = new AppSession();

    public static AppSession getInstance() {
        return ourInstance;
    }

    private AppSession() {
    }

    private Context mContext;
    private Activity mCurrentActivity = null;

    public void Initialize(Context context)
    {
        this.mContext = context;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    // defines the endpoint
    public void setEnvironment(String env)
    {
        // Any value other than "dev" selects production, and a null env throws here.
        if(env.equals("dev"))
        {
            setServer("https://api-dev.example/api");
            setEnvironmentName("dev5");
        }
        else
        {
            setServer("https://api-prod.example/api");
            setEnvironmentName("prod4");
        }
    }

    private SharedPreferences sharedPrefs;

    private String mAuthID;
    public String getAuthID() {
        // Preferences are re-read on every call; if no environment name is set, the key ends in
        // "null".
        mAuthID = sharedPrefs.getString("mAuthID1_" + getEnvironmentName(), null);
        return mAuthID;
    }
    public void setAuthID(String authID) {
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("mAuthID1_" + getEnvironmentName(), authID);
        // commit writes synchronously, so the value is stored before the field updates.
        editor.commit();

        this.mAuthID = authID;
    }

    private User mUser;
    public User getUser() {

        // Once the user is loaded or set, it is returned without reading preferences again.
        if (mUser != null)
        {
            return mUser;
        }

        String json = sharedPrefs.getString("mUser1_" + getEnvironmentName(), null);
        Gson gson = new Gson();
        // Gson returns null for null JSON, so a missing user yields null and the next call
        // retries.
        mUser = gson.fromJson(json, User.class);
        return mUser;

    }

    public void setUser(User user) {
        String json = new Gson().toJson(user);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("mUser1_" + getEnvironmentName(), json);
        editor.commit();

        this.mUser = user;
    }


    private String mServer;
    public String getServer() {
        return mServer;
    }
    public void setServer(String s) {  mServer = s; }

    private String mEnvironmentName;
    public String getEnvironmentName() {
        return mEnvironmentName;
    }
    public void setEnvironmentName(String s) { mEnvironmentName = s; }



    public String getAppVersion()
    {
        // On lookup failure the caller gets the literal text "null", not a null reference.
        String myVersionName = "null";
        try {
            myVersionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return myVersionName;
    }

    public String getDeviceID()
    {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * Returns whatever context was passed to Initialize, not necessarily the application context.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

}
