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
    EditText nameEdit;
    EditText pwdEdit;
    EditText pwdConfirmEdit;
    EditText pwdRepeatEdit;

    ImageButton clearNameButton;
    ImageButton clearPwdButton;
    ImageButton clearPwdConfirmButton;
    ImageButton clearPwdRepeatButton;
    
    CheckBox ruleCheck;    
    private TextView ruleText;

    private String name;
    String email;
    private String password;
    private String passwordConfirm;

    UserInfo locationHelper;
    private ConnectionUtil requestClient;
    
    int state = -1;

    /**
     * Created during field initialisation, on the thread constructing the activity.
     */
    Handler handler = new RegisterHandler(this);
    
    /**
     * Must run after setContentView. The listener and watcher fields below are already set,
     * because field initialisers run before onCreate.
     */
    private void bindViews()
    {
        confirmButton = (Button) findViewById(R.id.alterConfirm);
        loginButton = (Button) findViewById(R.id.login);
        nameEdit = (EditText) findViewById(R.id.loadandsign_name);
        pwdEdit = (EditText) findViewById(R.id.alterPwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.alterPwd2);
        pwdRepeatEdit = (EditText) findViewById(R.id.loadandsign_password2);
        ruleCheck = (CheckBox)findViewById(R.id.checkRule);
        ruleCheck.setButtonDrawable(R.drawable.route_check_btn);
        ruleText = (TextView)findViewById(R.id.tvRule);
        
        nameEdit.addTextChangedListener(nameWatcher);
        pwdEdit.addTextChangedListener(pwdWatcher);
        pwdConfirmEdit.addTextChangedListener(pwdConfirmWatcher);
        pwdRepeatEdit.addTextChangedListener(pwdRepeatWatcher);

        clearNameButton = (ImageButton) findViewById(R.id.loadandsign_clear_name);
        clearPwdButton = (ImageButton) findViewById(R.id.cleanPwd);
        clearPwdConfirmButton = (ImageButton) findViewById(R.id.cleanPwd2);
        clearPwdRepeatButton = (ImageButton) findViewById(R.id.loadandsign_clear_pwd2);
        
        confirmButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        clearNameButton.setOnClickListener(clickListener);
        clearPwdButton.setOnClickListener(clickListener);
        clearPwdConfirmButton.setOnClickListener(clickListener);
        clearPwdRepeatButton.setOnClickListener(clickListener);
        ruleText.setOnClickListener(clickListener);        
    }

    private View.OnClickListener clickListener = new RegisterClickListener(this);

    private TextWatcher nameWatcher = new ClearButtonWatcher(this, R.id.loadandsign_clear_name);

    private TextWatcher pwdWatcher = new ClearButtonWatcher(this, R.id.cleanPwd);

    private TextWatcher pwdConfirmWatcher = new ClearButtonWatcher(this, R.id.cleanPwd2);

    private TextWatcher pwdRepeatWatcher = new ClearButtonWatcher(this, R.id.loadandsign_clear_pwd2);

    /**
     * Every check runs, so all invalid fields shake at once. The request is sent only when none
     * failed.
     */
    final void register()
    {
        boolean flag = true;

        name = nameEdit.getText().toString();
        // The second field, bound to pwdEdit, is read as the email.
        email = pwdEdit.getText().toString();
        password = pwdConfirmEdit.getText().toString();
        passwordConfirm = pwdRepeatEdit.getText().toString();
        
        // Only an exactly empty string fails. Whitespace counts as input.
        if (name.equals(""))
        {
            flag = false;
            nameEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (email.equals(""))
        {
            flag = false;
            pwdEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (password.equals(""))
        {
            flag = false;
            pwdConfirmEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        if (passwordConfirm.equals(""))
        {
            flag = false;
            pwdRepeatEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }
        
        // Both password fields shake on mismatch. Two empty fields are equal and pass this check.
        if (!password.equals(passwordConfirm))
        {
            flag = false;
            pwdRepeatEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
            pwdConfirmEdit.startAnimation(AnimationLoader.loadShake(getApplicationContext()));
        }

        if (flag == true)
        {
            HashMap map = new HashMap();
            map.put("name", name);
            map.put("email", email);
            map.put("password", password);
            // Only name, email and password are sent. RegisterResponseCallback handles the
            // response.
            requestClient.request(AppConfig.registerUrl, new RegisterResponseCallback(this), map);
        }
    }

    /**
     * Finishes so Back does not return to registration.
     */
    final void goToLoadAndSign()
    {
        Intent intent = new Intent();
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
        
        // register relies on requestClient, which is assigned here.
        requestClient = new ConnectionUtil();
        locationHelper = new UserInfo(getApplicationContext());
    }
}
