/*
 * Shows nine generated labels as one single-choice radio group and opens MainActivity when the
 * next button is pressed. The labels come from SurveyListModel titles built in a loop. The
 * selected option is not read or passed to the next screen.
 */
package brti.com.brti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class RespondentVariablesPage extends AppCompatActivity {

    ArrayList<SurveyListModel> QuestionList;
    Button btn_next;
    LinearLayout linear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.respondent_variables);

        btn_next = findViewById(R.id.btn_next);
        linear = findViewById(R.id.linear);
        QuestionList = new ArrayList<>();

        // i runs from 1 to 9, giving nine titles from "Respondent Variables1" to "Respondent
        // Variables9", with no space before the number.
        for (int i = 1; i < 10; i++) {
            QuestionList.add(new SurveyListModel("Respondent Variables" + i));
        }


        // The array is sized from the list, so each model gets the button at the same index.
        RadioButton[] rb = new RadioButton[QuestionList.size()];
        RadioGroup rg = new RadioGroup(this); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < QuestionList.size(); i++) {
            rb[i] = new RadioButton(this);
            rb[i].setText(QuestionList.get(i).getTitle());
            // IDs are the list indices 0 to 8, so a checked ID from the group maps straight back
            // to a QuestionList position.
            rb[i].setId(i);
            rg.addView(rb[i]);
        }

        linear.addView(rg);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RespondentVariablesPage.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
