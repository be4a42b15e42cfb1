/*
 * Edits one delivery address, either a new one or one passed in as JSON, and stores it in the
 * local address list kept by Prefs. onCreate binds the views, themes them, fills them from the
 * intent through loadAddress, and wires the street suggestions, save and delete. The street text
 * and streetId are kept in step: choosing a suggestion sets streetId, and any later edit of the
 * street text clears it through streetTextWatcher. Saving validates the fields, writes the whole
 * list back, returns RESULT_OK and finishes. Deleting does the same with the address removed.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.util.List;

import ru.dalnedor.otf.core.component.AutoCompleteEditTextOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;
import app.basket2.Dialogs;

import app.adapters.StreetAdapter;

import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

public class AddressActivity extends BaseActivity {

    private Toolbar toolbar;
    private AutoCompleteEditTextOTF streetInput;
    private EditTextOTF buildingInput;
    private EditTextOTF flatInput;
    private EditTextOTF entranceInput;
    private EditTextOTF floorInput;
    private EditTextOTF intercomInput;
    private EditTextOTF commentInput;
    private TextView deleteButton;
    private TextView saveButton;

    private TextWatcher streetTextWatcher;
    /**
     * Id of the street picked from the suggestions. It is null while the street was typed by hand
     * or edited after a pick, and validateInput rejects that when street selection is forced.
     */
    private String streetId = null;

    /**
     * Address being edited. It is null when the screen was opened to add a new one, and is then
     * created on the first save.
     */
    private Address address;

    //region click handlers

    private void onStreetSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Street street = (Street) adapterView.getItemAtPosition(position);

        streetId = street.getId();
        // The watcher is removed around setText because this programmatic change would otherwise
        // run afterTextChanged and clear the streetId just assigned.
        streetInput.removeTextChangedListener(streetTextWatcher);
        streetInput.setText(street.getName());
        streetInput.addTextChangedListener(streetTextWatcher);
    }

    private void onSaveClicked(View v) {
        AppUtils.hideKeyboard(this);

        // On a failed check validateInput has already shown a message, so the screen stays open
        // and nothing is saved.
        if (!validateInput())
            return;

        saveAddress();
        setResult(RESULT_OK);
        finish();
    }

    private void onDeleteClicked(View v) {
        // The delete button only gets this listener when address is non-null, so address.getId()
        // can be called here.
        Prefs.removeAddress(this, address.getId());
        setResult(RESULT_OK);
        finish();
    }

    //endregion

    private void saveAddress() {
        // The whole stored list is read, changed in memory, and written back in one call at the
        // end.
        List<Address> addresses = Prefs.getAddresses(this);

        if (address == null)
            address = new Address();

        address.setStreet(streetInput.getText().toString());
        address.setBuilding(buildingInput.getText().toString());
        address.setFlat(flatInput.getText().toString());
        address.setEntrance(entranceInput.getText().toString());
        address.setFloor(floorInput.getText().toString());
        address.setIntercom(intercomInput.getText().toString());
        address.setComment(commentInput.getText().toString());
        address.setStreetId(streetId);

        // An id of -1 marks an address not yet stored. Any other id replaces the entry with the
        // same id at its existing position, so the list keeps its order.
        if (address.getId() != -1) {
            // replace address on current position
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getId() == address.getId()) {
                    addresses.set(i, address);
                    break;
                }
            }
        } else {
            // A new id is one above the largest stored id, so ids freed below it are not reused.
            // For example, stored ids 0, 2 and 5 give 6, and an empty list gives 0.
            int maxId = -1;
            for (Address a : addresses) {
                if (a.getId() > maxId) maxId = a.getId();
            }
            address.setId(maxId + 1);

            addresses.add(address);
        }

        Prefs.saveAddresses(this, addresses);
    }

    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        // On API 23 and up, a primary color that is not dark switches the status bar to dark icons
        // so they stay readable.
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        saveButton.setTextColor(ThemeColors.getPrimaryTextColor(this));
        deleteButton.setTextColor(ThemeColors.getAccentColor(this));

        // ColorStateList uses the first state set that matches. Focused fields get the accent
        // color, and all others, matched by the negated focus state, get the secondary text color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused}
        };

        int[] colors = new int[]{
                ThemeColors.getAccentColor(this),
                ThemeColors.getBackgroundTextSecondaryColor(this)
        };

        ColorStateList hintColorStates =  new ColorStateList(states, colors);

        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputStreet)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputBuilding)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputFlat)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputEntrance)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputFloor)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputIntercom)).setDefaultHintTextColor(hintColorStates);
        ((com.google.android.material.textfield.TextInputLayout)findViewById(R.id.inputComment)).setDefaultHintTextColor(hintColorStates);

        // тема
        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));
    }

    private void loadAddress() {
        // For a new address the list screen sends the JSON text null, which Gson parses back to
        // null, so the fields stay empty.
        String s = getIntent().getStringExtra("address");
        address = new Gson().fromJson(s, Address.class);

        if (address != null) {
            streetInput.setText(address.getStreet());
            buildingInput.setText(address.getBuilding());
            flatInput.setText(address.getFlat());
            entranceInput.setText(address.getEntrance());
            floorInput.setText(address.getFloor());
            intercomInput.setText(address.getIntercom());
            commentInput.setText(address.getComment());
            // streetId is restored so a street picked earlier passes the forced-selection check
            // without being picked again.
            streetId = address.getStreetId();
        }
    }

    private boolean validateInput() {
        if (streetInput.getText().toString().isEmpty()) {
            Dialogs.showMessage(this, "Пожалуйста, введите улицу");
            return false;
        }

        // With forced selection, typed text alone is not enough: streetId must come from a
        // suggestion, and any edit after the pick makes it null again.
        if (AppParams.isForceStreetSelection(this) && streetId == null) {
            Dialogs.showMessage(this, "Пожалуйста, введите улицу");
            return false;
        }

        if (buildingInput.getText().toString().isEmpty()) {
            Dialogs.showMessage(this, "Пожалуйста, укажите номер дома");
            return false;
        }

        return true;
    }

    //region overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        toolbar = findViewById(R.id.toolbar);
        streetInput = findViewById(R.id.autocompleteEditStreet);
        buildingInput = findViewById(R.id.editBuilding);
        flatInput = findViewById(R.id.editFlat);
        entranceInput = findViewById(R.id.editEntrance);
        floorInput = findViewById(R.id.editFloor);
        intercomInput = findViewById(R.id.editIntercom);
        commentInput = findViewById(R.id.editComment);
        saveButton = findViewById(R.id.tvSave);
        deleteButton = findViewById(R.id.tvDeleteAddress);

        // setSupportActionBar must run before applyTheme, which calls getSupportActionBar to set
        // the tinted back arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyTheme();
        // loadAddress runs before streetTextWatcher is attached, and it must set address before
        // the delete-button check below.
        loadAddress();
        invalidateOptionsMenu();

        // настройка предиктов для улиц
        streetInput.setThreshold(2);
        streetInput.setAdapter(new StreetAdapter());
        streetInput.setOnItemClickListener((adapterView, view, i, l) ->
                onStreetSelected(adapterView, view, i, l));

        streetTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the street text drops the picked id. onStreetSelected detaches
                // this watcher while it writes the chosen name.
                streetId = null;
            }
        };
        streetInput.addTextChangedListener(streetTextWatcher);

        // кнопка сохранения
        saveButton.setOnClickListener((v) ->
                onSaveClicked(v));

        if (address != null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener((v) ->
                    onDeleteClicked(v));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is acted on, closing without saving. Every item is still
        // reported as handled.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.hideKeyboard(this);
            finish();
        }
        return true;
    }

    // endregion
}
