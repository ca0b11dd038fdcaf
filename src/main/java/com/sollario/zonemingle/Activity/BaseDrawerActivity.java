package com.sollario.zonemingle.Activity;

public class BaseDrawerActivity extends com.sollario.zonemingle.Activity.BaseActivity {
}
