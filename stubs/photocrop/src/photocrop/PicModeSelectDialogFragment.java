// Stand-in for the photocrop library's PicModeSelectDialogFragment: a dialog offering "Camera" or "Gallery".
package photocrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PicModeSelectDialogFragment extends DialogFragment {
	public interface IPicModeSelectListener {
		void onPicModeSelected(String mode);
	}

	private static final String[] MODES = { "Camera", "Gallery" };
	private IPicModeSelectListener listener;

	public void setiPicModeSelectListener(IPicModeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Select picture from")
				.setItems(MODES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onPicModeSelected(MODES[which]);
					}
				}).create();
	}
}
