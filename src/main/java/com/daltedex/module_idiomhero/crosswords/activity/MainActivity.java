package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.fragment.HomeFragment2;

/**
 * The launcher and the target of the home deep link: holds the home page.
 */
public class MainActivity extends FullScreenBaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, new HomeFragment2())
                    .commit();
        }
    }
}
