/*
 * Binds the view fields of an UpdateUserAccount screen to the views in a layout, and releases them
 * later. The constructor lets the parent binding attach its own views first, then looks up each id
 * under source and stores the cast view in the matching field of target. unbind mirrors this: it
 * runs the parent's unbind, then sets every field bound here back to null. The constructor must
 * run once per layout before the fields are used, and unbind comes after.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.RoundedImageView;

/**
 * The type parameter lets a subclass of UpdateUserAccount reuse these bindings for the fields it
 * inherits.
 */
public class UpdateUserAccount_ViewBinding<T extends UpdateUserAccount> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public UpdateUserAccount_ViewBinding(T target, View source) {
    // The parent binds the fields declared higher up the hierarchy from the same source view,
    // before the fields below are set.
    super(target, source);

    // ButterKnife's findRequiredViewAsType throws an IllegalStateException, naming the quoted
    // field, when the id is not found under source or the view is not an instance of the given
    // class. So every view below must exist in the inflated layout.
    target.header_cover_image = Utils.findRequiredViewAsType(source, R.id.header_cover_image, "field 'header_cover_image'", ImageView.class);
    target.user_profile_photo = Utils.findRequiredViewAsType(source, R.id.user_profile_photo, "field 'user_profile_photo'", RoundedImageView.class);
    target.user_profile_photoadd = Utils.findRequiredViewAsType(source, R.id.user_profile_photoadd, "field 'user_profile_photoadd'", ImageView.class);
    target.bioEdit = Utils.findRequiredViewAsType(source, R.id.bioEdit, "field 'bioEdit'", ImageView.class);
    target.ageSave = Utils.findRequiredViewAsType(source, R.id.ageSave, "field 'ageSave'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.user_bio = Utils.findRequiredViewAsType(source, R.id.user_bio, "field 'user_bio'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'lastName'", EditText.class);
    target.fnameSave = Utils.findRequiredViewAsType(source, R.id.fnameSave, "field 'fnameSave'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", EditText.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    // The layout id is brand while the field is brands; the quoted description keeps the field
    // name so error messages point to the Java field.
    target.brands = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brands'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", EditText.class);
    target.websiteSave = Utils.findRequiredViewAsType(source, R.id.websiteSave, "field 'websiteSave'", TextView.class);
    // This field is bound as a LinearLayout container, not as an input view, so the layout must
    // use that class or a subclass.
    target.lvPassword = Utils.findRequiredViewAsType(source, R.id.lvPassword, "field 'lvPassword'", LinearLayout.class);
    target.citySave = Utils.findRequiredViewAsType(source, R.id.citySave, "field 'citySave'", TextView.class);
    target.sexSave = Utils.findRequiredViewAsType(source, R.id.sexSave, "field 'sexSave'", TextView.class);
    target.countrySave = Utils.findRequiredViewAsType(source, R.id.countrySave, "field 'countrySave'", TextView.class);
    target.addressSave = Utils.findRequiredViewAsType(source, R.id.addressSave, "field 'addressSave'", TextView.class);
    target.lnameSave = Utils.findRequiredViewAsType(source, R.id.lnameSave, "field 'lnameSave'", TextView.class);
    target.numberSave = Utils.findRequiredViewAsType(source, R.id.numberSave, "field 'numberSave'", TextView.class);
    target.emailSave = Utils.findRequiredViewAsType(source, R.id.emailSave, "field 'emailSave'", TextView.class);
    // The check is against the support-library Toolbar, so the layout's toolbar must be that class
    // or a subclass.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // Target is copied to a local before super.unbind(), so the nulling below does not depend on
    // what the parent leaves in its own field.
    T target = this.target;

    super.unbind();

    // Nulling each field drops the target's references to the views, so the activity no longer
    // holds the view tree after unbinding.
    target.header_cover_image = null;
    target.user_profile_photo = null;
    target.user_profile_photoadd = null;
    target.bioEdit = null;
    target.ageSave = null;
    target.age = null;
    target.user_bio = null;
    target.firstName = null;
    target.lastName = null;
    target.fnameSave = null;
    target.email = null;
    target.website = null;
    target.city = null;
    target.country = null;
    target.sex = null;
    target.address = null;
    target.brands = null;
    target.number = null;
    target.websiteSave = null;
    target.lvPassword = null;
    target.citySave = null;
    target.sexSave = null;
    target.countrySave = null;
    target.addressSave = null;
    target.lnameSave = null;
    target.numberSave = null;
    target.emailSave = null;
    target.toolbar = null;
  }
}
