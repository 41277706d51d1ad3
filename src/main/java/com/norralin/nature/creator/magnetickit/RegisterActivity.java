/*
 * Registration screen. onCreate inflates the layout and wires the fields, clear buttons and rule
 * text to one RegisterClickListener and to one ClearButtonWatcher per field, then creates the
 * request client. register reads the four fields and shakes every field that fails a check. Only
 * when all checks pass does it post name, email and password to AppConfig.registerUrl, with
 * RegisterResponseCallback handling the reply. goToLoadAndSign opens LoadAndSignActivity and
 * closes this screen.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilavan.widgetx.AnimationLoader;
import com.norralin.nature.R;
import com.norralin.nature.auth.UserInfo;
import com.solvefen.ConnectionUtil;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity
{
    private Button confirmButton;
    private Button loginButton;
    /**
     * Package-visible, as are email, userInfo and handler; RegisterClickListener, RegisterHandler
     * and RegisterResponseCallback each receive this activity.
     */
    EditText nameEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText passwordConfirmEdit;

    ImageButton clearNameButton;
    ImageButton clearEmailButton;
    ImageButton clearPasswordButton;
    ImageButton clearPasswordConfirmButton;
    
    CheckBox ruleCheck;    
    private TextView ruleText;

    private String name;
    String email;
    private String password;
    private String passwordConfirm;

    UserInfo userInfo;
    private ConnectionUtil requestClient;
    
    int state = -1;

    /**
     * Created with the activity instance, before onCreate runs.
     */
    Handler handler = new RegisterHandler(this);
    
    private void bindViews()
    {
        confirmButton = (Button) findViewById(R.id.alterConfirm);
        loginButton = (Button) findViewById(R.id.login);
        nameEdit = (EditText) findViewById(R.id.loadandsign_name);
        emailEdit = (EditText) findViewById(R.id.alterPwd);
        passwordEdit = (EditText) findViewById(R.id.alterPwd2);
        passwordConfirmEdit = (EditText) findViewById(R.id.loadandsign_password2);
        ruleCheck = (CheckBox)findViewById(R.id.checkRule);
        ruleCheck.setButtonDrawable(R.drawable.route_check_btn);
        ruleText = (TextView)findViewById(R.id.tvRule);
        
        nameEdit.addTextChangedListener(nameWatcher);
        emailEdit.addTextChangedListener(emailWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordConfirmEdit.addTextChangedListener(passwordConfirmWatcher);

        clearNameButton = (ImageButton) findViewById(R.id.loadandsign_clear_name);
        clearEmailButton = (ImageButton) findViewById(R.id.cleanPwd);
        clearPasswordButton = (ImageButton) findViewById(R.id.cleanPwd2);
        clearPasswordConfirmButton = (ImageButton) findViewById(R.id.loadandsign_clear_pwd2);
        
        confirmButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        clearNameButton.setOnClickListener(clickListener);
        clearEmailButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        clearPasswordConfirmButton.setOnClickListener(clickListener);
        ruleText.setOnClickListener(clickListener);        
    }

    /**
     * Field initializers like this run at construction, so the listener and watchers below exist
     * before onCreate calls bindViews, even though they appear after it in the source.
     */
    private View.OnClickListener clickListener = new RegisterClickListener(this);

    /**
     * Each watcher gets the id of the clear button for its field; the id pairs match those found
     * in bindViews.
     */
    private TextWatcher nameWatcher = new ClearButtonWatcher(this, R.id.loadandsign_clear_name);

    private TextWatcher emailWatcher = new ClearButtonWatcher(this, R.id.cleanPwd);

    private TextWatcher passwordWatcher = new ClearButtonWatcher(this, R.id.cleanPwd2);

    private TextWatcher passwordConfirmWatcher = new ClearButtonWatcher(this, R.id.loadandsign_clear_pwd2);

    final void register()
    {
        // valid starts true and any failed check clears it; the checks do not stop early, so every
        // bad field shakes in one pass.
        boolean valid = true;

        name = nameEdit.getText().toString();
        // The second field, with the layout id alterPwd, holds the email.
        email = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();
        passwordConfirm = passwordConfirmEdit.getText().toString();
        
        // Empty means exactly ""; a name of only spaces passes.
        if (name.equals(""))
        {
            valid = false;
            nameEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (email.equals(""))
        {
            valid = false;
            emailEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (password.equals(""))
        {
            valid = false;
            passwordEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (passwordConfirm.equals(""))
        {
            valid = false;
            passwordConfirmEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        // Worked case: an empty name with passwords "a" and "b" shakes the name and both password
        // fields, and nothing is sent. Two empty passwords fail the empty checks but match here.
        if (!password.equals(passwordConfirm))
        {
            valid = false;
            passwordConfirmEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
            passwordEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }

        if (valid == true)
        {
            HashMap map = new HashMap();
            map.put("name", name);
            map.put("email", email);
            map.put("password", password);
            // requestClient is created in onCreate after bindViews, so register relies on onCreate
            // having finished, as it has once a click arrives.
            requestClient.request(AppConfig.registerUrl, new RegisterResponseCallback(this), map);
        }
    }

    final void goToLoadAndSign()
    {
        Intent intent = new Intent();
        // Closes registration after starting the login screen, so Back does not return here.
        intent.setClass(getApplicationContext(), LoadAndSignActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        bindViews();
        
        requestClient = new ConnectionUtil();
        // A new UserInfo object for this screen, separate from the one MagneticKitApplication
        // holds.
        userInfo = new UserInfo(getApplicationContext());
    }
}
