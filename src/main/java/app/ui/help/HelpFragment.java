/*
 * Builds the help screen. It inflates its layout, makes the QR image clickable through
 * ActivityClickListener, and turns the opening characters of the step-three text into a clickable
 * LinkSpan. The view references are kept in fields, and each read of a field checks that it has
 * been set, throwing UninitializedPropertyAccessException if not.
 */
package app.ui.help;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class HelpFragment extends androidx.fragment.app.Fragment {
    /**
     * Set in onCreateView; reading it earlier makes the checks throw.
     */
    public ImageView qrImageView;
    public TextView step3TextView;
    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if(viewCache != null) {
            viewCache.clear();
        }

    }


    @Override
    public View onCreateView( LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if(inflater == null) {
            Intrinsics.throwNpe("inflater");
            throw null;
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_content_torlera_help, container, false);
            View qrImageView = view.findViewById(R.id.qr_image_view);
            // Throws if the layout has no view with this id.
            Intrinsics.checkExpressionValueIsNotNull(qrImageView, "view.findViewById(R.id.qr_image_view)");
            this.qrImageView = ((ImageView)qrImageView);
            ImageView imageView = this.qrImageView;
            if(imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("qrImageView");
                throw null;
            }

            imageView.setOnClickListener(new ActivityClickListener(this));
            // getActivity() is null when the fragment is not attached, and the check below throws
            // in that case.
            Activity activity = this.getActivity();
            if(activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            String fullText = activity.getResources().getString(R.string.step_3_text);
            SpannableString spannableString = new SpannableString(fullText);
            Object webspan = new LinkSpan(this);
            // Covers characters 0 through 9 of the resource text, so setSpan throws
            // IndexOutOfBoundsException if the string is shorter than 10 characters.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spannableString.setSpan(webspan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The step-three text is shown in the view with id step1_text_view.
            View stepView = view.findViewById(R.id.step1_text_view);
            Intrinsics.checkExpressionValueIsNotNull(stepView, "view.findViewById(R.id.step1_text_view)");
            this.step3TextView = ((TextView)stepView);
            TextView step3TextView = this.step3TextView;
            if(step3TextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("step3TextView");
                throw null;
            }

            step3TextView.setText(spannableString);
            step3TextView = this.step3TextView;
            if(step3TextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("step3TextView");
                throw null;
            }

            // Without LinkMovementMethod the TextView does not route taps to the span's onClick.
            step3TextView.setMovementMethod(LinkMovementMethod.getInstance());
            step3TextView = this.step3TextView;
            if(step3TextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("step3TextView");
                throw null;
            }

            // A transparent highlight hides the colored flash the link would otherwise show when
            // pressed.
            step3TextView.setHighlightColor(Color.TRANSPARENT);
            return view;
        }
    }
}
