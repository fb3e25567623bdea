/*
 * Shows the complaint layout under the title 投诉 and adds no input handling of its own.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

public class CompaintForActivity extends AymActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("投诉", true);
        setContentView(R.layout.activity_user_complain);
    }
}
