/*
 * Holds one title string, fixed at construction, behind a getter.
 */
package brti.com.brti;

public class SurveyListModel {
    private String title;

    public SurveyListModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
