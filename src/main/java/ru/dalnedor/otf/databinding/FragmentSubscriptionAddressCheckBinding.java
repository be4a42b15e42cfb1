/*
 * Looks up the address-check screen's views once, by id, and keeps them as fields. A fragment
 * calls bind on its inflated root and then uses these fields instead of calling findViewById
 * again.
 */
package ru.dalnedor.otf.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.dalnedor.otf.core.component.AutoCompleteEditTextOTF;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.sushistop.R;

/**
 * View binding of fragment_subscription_address_check.xml.
 */
public final class FragmentSubscriptionAddressCheckBinding {

    private final ScrollView rootView;
    public final TextView textView19;
    public final AutoCompleteEditTextOTF street;
    public final EditTextOTF home;
    public final EditTextOTF flat;
    public final EditTextOTF entrance;
    public final EditTextOTF floor;
    public final EditTextOTF intercom;
    public final EditTextOTF comment;
    public final ButtonOTF applyButton;

    /**
     * Each field holds whatever findViewById returns for its id. If the layout has no such id the
     * field is null, and if the view has another type the assignment throws ClassCastException.
     */
    private FragmentSubscriptionAddressCheckBinding(ScrollView rootView) {
        this.rootView = rootView;
        textView19 = rootView.findViewById(R.id.textView19);
        street = rootView.findViewById(R.id.street);
        home = rootView.findViewById(R.id.home);
        flat = rootView.findViewById(R.id.flat);
        entrance = rootView.findViewById(R.id.entrance);
        floor = rootView.findViewById(R.id.floor);
        intercom = rootView.findViewById(R.id.intercom);
        comment = rootView.findViewById(R.id.comment);
        applyButton = rootView.findViewById(R.id.applyButton);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentSubscriptionAddressCheckBinding bind(View view) {
        // The view passed in must be the layout's root ScrollView. Any other view throws
        // ClassCastException here.
        return new FragmentSubscriptionAddressCheckBinding((ScrollView) view);
    }
}
