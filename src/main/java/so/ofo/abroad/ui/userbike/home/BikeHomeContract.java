/*
 * Declares the view callbacks the bike home presenter uses for messages, dialogs, confirmations,
 * stages and page indexes.
 */
package so.ofo.abroad.ui.userbike.home;

public interface BikeHomeContract {

    interface BikeHomeView {

        void showMessage(String title, String conter);

        void showDialog(String title, String content, String button);
        
        void showConfirm(String message, boolean force);

        void showStage(BikeStage stage);

        void showPage(int page);
    }
}
