/*
 * Empty subclass of BaseActivity that adds no members or behavior.
 */
package com.sollario.zonemingle.Activity;

public class BaseDrawerActivity extends BaseActivity {
}
