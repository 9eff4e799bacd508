package filepicker_utils;

/**
 * The angads25 filepicker's callback, onSelectedFilePaths(String[]), under the name the app
 * imports.
 */
public interface DialogSelectionListener extends com.github.angads25.filepicker.controller.DialogSelectionListener {
}
