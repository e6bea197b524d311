/*
 * Entry screen with translucent status and navigation bars, offering register and login. Before
 * starting either screen, it adds itself to BaseActivity's mActivityList.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import nordevio.chaoban.com.code.R;

public class WelComeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_act);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public void onGoToRegister(View view){
        mActivityList.add(this);
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void onGoToLoginAct(View v) {
        mActivityList.add(this);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
