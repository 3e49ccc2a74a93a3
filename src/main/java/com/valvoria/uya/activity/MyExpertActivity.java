package com.valvoria.uya.activity;

// SKELETON: to be written by its area's work.
public class MyExpertActivity extends BaseActivity {
}
