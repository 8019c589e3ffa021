package lt.alberel.messenger.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * A date picker dialog, opened at today's date, that reports the picked date to the listener given
 * to newInstance.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {

    private DatePickerDialog.OnDateSetListener mListener;

    /**
     * A listener that is a fragment is also kept as the target fragment, so the dialog finds it
     * again when it is recreated.
     */
    public static DatePickerDialogFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.mListener = listener;
        if (listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment) listener, 0);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mListener == null && getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            mListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
        }

        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), mListener, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
