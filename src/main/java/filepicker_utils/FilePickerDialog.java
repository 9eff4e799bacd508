package filepicker_utils;

import android.content.Context;

/**
 * The angads25 filepicker's dialog, opened with this app's DialogProperties.
 */
public class FilePickerDialog extends com.github.angads25.filepicker.view.FilePickerDialog {

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context, properties);
    }
}
