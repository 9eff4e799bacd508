package filepicker_utils;

/**
 * The angads25 filepicker's dialog settings (selection_mode, selection_type, root, error_dir,
 * offset, extensions) under the name the app imports.
 */
public class DialogProperties extends com.github.angads25.filepicker.model.DialogProperties {
}
