/*
 * Shows one pickup point in a bottom sheet and lets the user choose it or phone it. onCreateDialog
 * inflates the layout, caches its views, colors them from ThemeColors and then fetches the point
 * from CatalogRepository. Only when that point exists does it bind name and phone and wire the
 * next, close and phone clicks plus a hidden-state callback. The next button hands the point to
 * the optional PickupListener before dismissing. The phone row dials at once when CALL_PHONE is
 * already granted, otherwise it requests the permission under code 1, which
 * onRequestPermissionsResult answers by dialing or with a toast.
 */
package app.basket;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.sushistop.R;

import app.basket2.CatalogRepository;
import app.model.PickupPoint;
import app.prefs.ThemeColors;

/**
 * Bottom sheet showing one pickup point, which is looked up by the "pointID" argument. If that id
 * has no match, no content or listeners are set and dismiss() is called.
 */
public class PickupPointSheet extends BottomSheetDialogFragment {

    /**
     * Taken from the parent of the inflated view in onCreateDialog, so it is null before that
     * method runs.
     */
    private BottomSheetBehavior behavior;

    private ConstraintLayout layout;
    private LinearLayout phoneLayout;
    private TextView nameView;
    private ImageView phoneIcon;
    private TextView phoneView;
    private TextView descriptionView;
    private FloatingActionButton closeButton;

    /**
     * Set through setListener and may stay null; onNextClick checks for that.
     */
    private PickupListener listener;

    /**
     * Null until the lookup in onCreateDialog; every click handler that reads it is attached only
     * after the null check there, so callPoint and onNextClick see a non-null point.
     */
    private PickupPoint point;

    /**
     * The id travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment, so the lookup in onCreateDialog still finds it.
     */
    public static PickupPointSheet newInstance(int pointID) {
        Bundle args = new Bundle();
        args.putInt("pointID", pointID);

        PickupPointSheet fragment = new PickupPointSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mutate() gives this view its own drawable state, so the filter does not also recolor other
     * views that load the same background resource; SRC mode draws the filter color in place of
     * the drawable's own colors.
     */
    private void applyColors() {
        layout.getBackground()
                .mutate()
                .setColorFilter(ThemeColors.getBackgroundColor(requireContext()), PorterDuff.Mode.SRC);

        phoneIcon.setColorFilter(ThemeColors.getAccentColor(requireContext()));

        phoneView.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));

        descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(requireContext()));

        nameView.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));

    }

    /**
     * Assumes point is non-null; the description view's text is not touched here, only its color
     * in applyColors.
     */
    private void bindPoint() {
        nameView.setText(point.getName());
        phoneView.setText(point.getPhone());
    }

    /**
     * Callback that receives the looked-up point when the next button is pressed.
     */
    public interface PickupListener {
        void onPointSelected(PickupPoint pickupPoint);
    }

    public void setListener(PickupListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog in
        // super.onCreateDialog.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Inflated without a parent; setContentView then places it inside the dialog's
        // bottom-sheet container, which is the parent used for BottomSheetBehavior.from below.
        View view = View.inflate(requireContext(), R.layout.fragment_pickup_point, null);

        dialog.setContentView(view);

        nameView = view.findViewById(R.id.tvName);
        layout = view.findViewById(R.id.layout);
        closeButton = view.findViewById(R.id.btnClose);
        phoneIcon = view.findViewById(R.id.ivPhone);
        phoneLayout = view.findViewById(R.id.layoutPhone);
        phoneView = view.findViewById(R.id.tvPhone);
        descriptionView = view.findViewById(R.id.tvDescription);
        ButtonOTF nextButton = view.findViewById(R.id.btnNext);

        // Must follow the findViewById calls, since applyColors dereferences those views.
        applyColors();

        behavior = BottomSheetBehavior.from((View) view.getParent());

        if (getArguments() != null) {
            // The id comes from newInstance(). When getArguments() holds no "pointID", getInt() falls back to
            // 0.
            point = CatalogRepository.getPickupPointById(getArguments().getInt("pointID"));

            // A Dialog still has to be returned even while dismissing, so the early return hands
            // back the same dialog.
            if (point == null) {
                dismiss();
                return dialog;
            }

            bindPoint();

            nextButton.setOnClickListener((v) -> onNextClick(v));

            // Dragging the sheet fully down hides it; dismissing on STATE_HIDDEN removes the
            // fragment as well.
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                        dismiss();
                    }
                }
            });

            closeButton.setOnClickListener(v -> onCloseClick(v));

            phoneLayout.setOnClickListener((v) -> onPhoneClick(v));
        } else {
            dismiss();
        }

        return dialog;
    }

    /**
     * ACTION_CALL needs CALL_PHONE, so this is only reached from onPhoneClick or from a granted
     * permission result; for example "+7 (999) 123-45-67" becomes "tel:+79991234567".
     */
    private void callPoint() {
        // Keep only the characters a dialer accepts
        String phoneNumber = point.getPhone()
                .replace("-", "")
                .replace(" ", "")
                .replace("(", "")
                .replace(")", "");

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in onPhoneClick; results for other codes are ignored
        // here.
        if (requestCode == 1) {
            // An empty grantResults array, which the framework delivers when the request is
            // interrupted, takes the toast branch like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callPoint();
            else
                Toast.makeText(requireContext(), "У приложения отсутствует доступ к совершению звонков", Toast.LENGTH_SHORT).show();
        }
    }

    private void onNextClick(View v) {
        // The listener is optional. Without one, the selection is dropped and only dismiss() runs.
        if (null != listener) {
            listener.onPointSelected(point);
        }

        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onPhoneClick(View v) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callPoint();
        } else {
            // The fragment's own requestPermissions is used so the answer arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

}
