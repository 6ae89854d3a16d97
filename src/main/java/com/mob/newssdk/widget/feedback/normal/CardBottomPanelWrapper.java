package com.mob.newssdk.widget.feedback.normal;

import android.view.View;

import com.mob.newssdk.R;

import news.card.Card;

/**
 * The bottom row of a news card (layout news_card_bottom_panel): its feedback button opens the
 * reason popup (FeedbackPopup2, which reports the reasons); once the popup is confirmed the row
 * shows the feedback note and the listener hides the card's content.
 */
public class CardBottomPanelWrapper {
    private final View itemView;
    private final View feedbackButton;
    private final View feedbackNote;
    private BottomPanelListener listener;
    private String channel;
    private Card card;

    public interface BottomPanelListener {
        void onToggled(boolean feedback);

        void onMoreClicked();
    }

    public CardBottomPanelWrapper(View itemView) {
        this.itemView = itemView;
        // Either view may be absent from the layout; the click is hooked only when the button
        // exists.
        this.feedbackButton = itemView.findViewById(R.id.news_feedback_button);
        this.feedbackNote = itemView.findViewById(R.id.news_feedback_note);
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReasons();
                }
            });
        }
    }

    /** width and position are the card's width and its place in the list. */
    public void bindCard(String channel, Card card, int width, boolean showFeedback, int position) {
        this.channel = channel;
        this.card = card;
        // GONE, so a hidden button takes no room in the row.
        feedbackButton.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
    }

    /** Sets the listener and the card's feedback state (a recycled card starts unfolded). */
    public void updateFeedbackPanel(BottomPanelListener listener, boolean feedback) {
        this.listener = listener;
        setFeedback(feedback);
    }

    /** The reason popup for the card; a confirm reports the ticked reasons and folds the card. */
    private void showReasons() {
        // The listener hears of the click before the popup opens.
        if (listener != null) {
            listener.onMoreClicked();
        }
        FeedbackController.FeedbackInfo info = new FeedbackController.FeedbackInfo();
        // The card's url is what the popup gets as its title.
        info.title = card.url;
        info.channel = channel;
        info.type = card.type;
        info.reasons = card.dislikeReasons;
        // The popup is anchored at the feedback button within the item's root view.
        FeedbackPopup2.showReasonPopup(itemView.getContext(), itemView.getRootView(), feedbackButton, info,
                new FeedbackPopup2.FeedbackCallback() {
                    @Override
                    public void submit(boolean ischeck) {
                        // The ticked state is ignored; any confirm folds the card.
                        setFeedback(true);
                    }

                    @Override
                    public void dismiss() {
                    }
                });
    }

    private void setFeedback(boolean feedback) {
        // The note shows only while the card is folded; the listener is told so it can hide or
        // show the content to match.
        feedbackNote.setVisibility(feedback ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onToggled(feedback);
        }
    }
}
