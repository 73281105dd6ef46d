package so.ofo.abroad.ui.tutorial;

/**
 * Forwards the tutorial's close event to the activity; page scrolling is ignored here.
 */
class TutorialActivity$1 implements TutorialView.OnGuideCloseListener {
    final TutorialActivity this$0;

    TutorialActivity$1(TutorialActivity tutorialActivity) {
        this.this$0 = tutorialActivity;
    }

    @Override
    public void onGuidePageScrolled(int position, float positionOffset) {
    }

    @Override
    public void onGuideClosed() {
        this.this$0.finishTutorial();
    }
}
