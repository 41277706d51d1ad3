/*
 * Application object that starts the app's SDKs and holds state shared by screens. onCreate
 * initializes the Baidu map SDK, starts a background init thread and opens the NatureCreator
 * preferences; initSdk waits for network availability before initializing CalvaZaSdk and
 * SdkKeyManager. The same preferences hold the stored email and password and the one-way match
 * flag, so logout, saveAccount, setOneWayMatch and getOneWayMatch work only after onCreate has
 * run. Other fields are plain holders for the current floor, building, bitmap and list passed
 * between screens.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.base.BaseApplication;
import com.calvaza.core.nature.newlib.SdkKeyManager;
import com.norralin.building.VBuilding;
import com.norralin.core.CalvaZaSdk;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.auth.UserInfo;
import com.solvefen.util.AndroidVersion;

import java.util.ArrayList;

public class MagneticKitApplication extends BaseApplication
{
    private Bitmap bitmap = null;

    private Thread initThread;
    private Handler handler;
    private String cachedString;

    private int floor;
    private VBuilding building;
    private Parcel parcel;
    private String tempString;

    private UserInfo userInfo = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ArrayList list;

    public MagneticKitApplication()
    {
        super();
        list = new ArrayList();
        cachedString = null;
        // The init thread and failure handler are built in the constructor, before onCreate; a
        // Handler made with no arguments attaches to the looper of the thread that constructs it.
        initThread = new AppInitThread(this);
        handler = new InitFailureHandler(this);
    }

    /**
     * 初始化SDK，如果初始化失败，延时5s后再次接着初始化。
     */
    final void initSdk()
    {
        // Blocks until AndroidVersion.isNetworkAvailable passes. Each failure sends message 1 and
        // waits 5 s, so this must not run on the main thread.
        while (true)
        {
            Log.d("Creator", "intiSDK");
            if (AndroidVersion.isNetworkAvailable(this))
                break;
            else
                handler.sendEmptyMessage(1);

            try
            {
                Thread.sleep(5 * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Runs only after the availability check passes. AppConfig.getAppDir works the directory
        // out on each call and needs nothing from AppConfig.init.
        CalvaZaSdk.init(getApplicationContext(), AppConfig.getAppDir());
        SdkKeyManager.getInstance(this);
    }

    /**
     * 登出时清除用户登陆信息。
     */
    public void logout()
    {
        editor.remove("email");
        editor.remove("pwd");
        editor.commit();
        AuthManager.getInstance(getApplicationContext()).logout();
    }

    /**
     * Keeps the signed-in account as the user info and stores its email and password, the
     * keys logout removes.
     */
    public void saveAccount(UserInfo account)
    {
        setUserInfo(account);
        editor.putString("email", account.getEmail());
        // The ticket is what gets stored under the pwd key.
        editor.putString("pwd", account.getTicket());
        editor.commit();
    }

    public void setFloor(int floor)
    {
        this.floor = floor;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void setBuilding(VBuilding building)
    {
        this.building = building;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public void setList(ArrayList list)
    {
        this.list = list;
    }

    public UserInfo getUserInfo()
    {
        // Created lazily on first use. Passing null to setUserInfo makes the next call build
        // a fresh one.
        if (userInfo == null)
        {
            userInfo = new UserInfo(getApplicationContext());
        }
        return userInfo;
    }

    public void setOneWayMatch(int flag)
    {
        // commit writes synchronously; 1 means on and 0 off, as ConfigPreferenceListener sets it.
        editor.putInt("onewaymatch", flag);
        editor.commit();
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public VBuilding getBuilding()
    {
        return building;
    }

    public void setTempString(String tempString)
    {
        this.tempString = tempString;
    }

    public int getFloor()
    {
        return floor;
    }

    public void setCachedString(String cachedString)
    {
        this.cachedString = cachedString;
    }

    public int getOneWayMatch()
    {
        // Defaults to 0 when the flag was never set.
        return prefs.getInt("onewaymatch", 0);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        SDKInitializer.initialize(getApplicationContext());

        // The thread starts before prefs and editor are assigned below.
        initThread.start();
        AppConfig.init();

        prefs = getSharedPreferences("NatureCreator", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Passes the same directory that initSdk gives CalvaZaSdk to the inherited setAppDir.
        setAppDir(AppConfig.getAppDir());
        parcel = Parcel.obtain();
    }
}
