/*
 * Declares the onboarding screen contract: a view that shows loading, an empty state, dialogs,
 * pass details and a policy; a success-or-error callback passed along with showDialog; and a
 * presenter that is attached to a view and exposes setters for step text, image, link, progress
 * and button state.
 */
package so.ofo.abroad.ui.onboarding;

import android.app.Activity;

import so.ofo.abroad.bean.OneLastStepBean;

public interface OnboardingContract {
    interface OnboardingView {
        void showLoading();
        void hideLoading();
        void showEmpty();
        void showDialog(String message, OnboardingCallback callback);


        void showPassDetail(String passName, String passDuration, String passPrice);

        void showPolicy(String title, String content, boolean isChecked, String subTitle, String hint);
    }
    interface OnboardingCallback{
        void onSuccess();
        void onError();
    }

    interface OnboardingPresenter {
        void attachView(OnboardingContract.OnboardingView onboardingView);
        void showError(String message);

        void showCancelMessage(String message);

        Activity getActivity();

        /**
         * showStep takes the whole step reply, while the setters below each update a single field.
         */
        void showStep(OneLastStepBean stepBean);
        void setPrimaryText(String primaryText);
        void setSecondaryText(String secondaryText);
        void setButtonText(String buttonText);
        void setHint(String hint);
        void setImageUrl(String imageUrl);
        void setLink(String link);
        void showProgress();
        void hideProgress();
        void enableButton();
        void disableButton();
    }
}
