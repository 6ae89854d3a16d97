package news.dialog;

/** Told which action of the More dialog was chosen (1: reload). */
public interface MoreActionListener {
    /**
     * id counts from 1 in the order of the dialog's items.
     */
    void onAction(int id);
}
