/*
 * Opens the system image picker as soon as it is created and returns the chosen image's URI string
 * as the host activity's result under "value", then finishes that activity. If no app handles the
 * pick intent, an error dialog is shown, and confirming it finishes the activity.
 */
package com.brareno.member.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.brareno.R;
import com.brareno.base.exception.PPException;
import com.brareno.base.util.PPDialogUtil;

public class PPMediaFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false return means no picker app was found, so the request was never launched.
        if (!onAlbumActionStart()) {
            DialogInterface.OnClickListener confirmClick = (dialog, which) -> requireActivity().finish();

            PPDialogUtil.makeConfirmDialog(requireContext(),
                    getString(R.string.pp_profile_image_error_gallery),
                    confirmClick);
        }
    }

    private boolean onAlbumActionStart() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            return false;
        }

        // Registering during onCreate is allowed because the fragment has not started; the picker
        // launches immediately.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                try {
                    Uri uri = result.getData().getData();

                    // A null URI makes toString throw, which the catch turns into RESULT_CANCELED
                    // carrying PPException(-1, e).
                    requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("value", uri.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    requireActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("exception", new PPException(-1, e)));
                }

                requireActivity().finish();
            } else {
                // A cancelled pick, or one with no data, finishes the activity without setting a
                // result here.
                requireActivity().finish();
            }
        }).launch(intent);

        return true;
    }
}
