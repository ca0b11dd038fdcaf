package com.sollario.zonemingle.Activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Fragments.UserDetailsFrag;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.RoundedImageView;
import com.sollario.zonemingle.views.myProgressDialog;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in user's account, one field per Save (UPDATE_USER_URL). The values shown are
 * the ones the profile's details tab loaded last.
 */
public class UpdateUserAccount extends BaseActivity {
    @BindView(R.id.header_cover_image) ImageView header_cover_image;
    @BindView(R.id.user_profile_photo) RoundedImageView user_profile_photo;
    @BindView(R.id.user_profile_photoadd) ImageView user_profile_photoadd;
    @BindView(R.id.bioEdit) ImageView bioEdit;
    @BindView(R.id.user_bio) TextView user_bio;
    @BindView(R.id.age) TextView age;
    @BindView(R.id.ageSave) TextView ageSave;
    @BindView(R.id.firstName) EditText firstName;
    @BindView(R.id.lastName) EditText lastName;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.website) EditText website;
    @BindView(R.id.city) EditText city;
    @BindView(R.id.country) EditText country;
    @BindView(R.id.sex) EditText sex;
    @BindView(R.id.address) EditText address;
    @BindView(R.id.brand) EditText brands;
    @BindView(R.id.number) EditText number;
    @BindView(R.id.fnameSave) TextView fnameSave;
    @BindView(R.id.lnameSave) TextView lnameSave;
    @BindView(R.id.emailSave) TextView emailSave;
    @BindView(R.id.websiteSave) TextView websiteSave;
    @BindView(R.id.citySave) TextView citySave;
    @BindView(R.id.countrySave) TextView countrySave;
    @BindView(R.id.sexSave) TextView sexSave;
    @BindView(R.id.addressSave) TextView addressSave;
    @BindView(R.id.numberSave) TextView numberSave;
    @BindView(R.id.lvPassword) LinearLayout lvPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_account);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Update account");
        }
        Glide.with(this).load(AppConfig.urlNavHeaderBg).diskCacheStrategy(DiskCacheStrategy.ALL).into(header_cover_image);
        Glide.with(this).load(AppConfig.URL_PROFILE + new CurrentUser(this).getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_photo);

        user_bio.setText(UserProfileActivity.getAbout());
        age.setText(UserDetailsFrag.age);
        firstName.setText(UserDetailsFrag.userFname);
        lastName.setText(UserDetailsFrag.userLname);
        email.setText(UserProfileActivity.getEmail());
        website.setText(UserProfileActivity.getWebsite());
        city.setText(UserProfileActivity.getCity());
        country.setText(UserProfileActivity.getCountry());
        sex.setText(UserProfileActivity.getGender());
        address.setText(UserProfileActivity.getAddress());
        number.setText(UserProfileActivity.getNumber());
        if (UserProfileActivity.getBrandNames() != null) {
            brands.setText(TextUtils.join(", ", UserProfileActivity.getBrandNames()));
        }

        saveOnClick(fnameSave, "firstname", firstName);
        saveOnClick(lnameSave, "lastname", lastName);
        saveOnClick(emailSave, "email", email);
        saveOnClick(websiteSave, "website", website);
        saveOnClick(citySave, "city", city);
        saveOnClick(countrySave, "country", country);
        saveOnClick(sexSave, "gender", sex);
        saveOnClick(addressSave, "address", address);
        saveOnClick(numberSave, "number", number);
        // The brand names (comma-separated) have no Save of their own: the keyboard's done sends them.
        brands.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save("brand", brands.getText().toString().trim(), null);
                }
                return false;
            }
        });

        bioEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(UpdateUserAccount.this);
                input.setText(user_bio.getText());
                new AlertDialog.Builder(UpdateUserAccount.this).setTitle("About you").setView(input)
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                save("about", Utils.encodeMessage(input.getText().toString().trim()), user_bio);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });

        // The age is stored as the birth date, yyyy-MM-dd.
        ageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(UpdateUserAccount.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        save("age", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth), age);
                    }
                }, Calendar.getInstance().get(Calendar.YEAR) - 18, 0, 1).show();
            }
        });
    }

    private void saveOnClick(TextView saveButton, final String field, final EditText input) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(field, input.getText().toString().trim(), null);
            }
        });
    }

    /**
     * Sends one field; on success the decoded value goes to shown (when given) and the names and
     * email also go to the local user row that the drawer shows.
     */
    private void save(final String field, final String value, final TextView shown) {
        final myProgressDialog dialog = new myProgressDialog(this, "Updating account...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.UPDATE_USER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.hide();
                        try {
                            JSONObject jObj = new JSONObject(s);
                            new ShowToast(UpdateUserAccount.this).show(jObj.getString("message"));
                            if (jObj.getInt("success") == 1) {
                                if (shown != null) {
                                    shown.setText(Utils.decodeMessage(value));
                                }
                                String column = field.equals("firstname") ? "fname"
                                        : field.equals("lastname") ? "lname" : field.equals("email") ? "email" : null;
                                if (column != null) {
                                    new SQLiteHandler(UpdateUserAccount.this).updateUser(
                                            "" + new CurrentUser(UpdateUserAccount.this).getId(), value, column);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.hide();
                new ShowToast(UpdateUserAccount.this).show("Update failed, try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("user_id", "" + new CurrentUser(UpdateUserAccount.this).getId());
                params.put("field", field);
                params.put("value", value);
                return params;
            }
        };
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
