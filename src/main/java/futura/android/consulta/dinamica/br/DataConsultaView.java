package futura.android.consulta.dinamica.br;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker opened on the given day (month 0-based, as Date.getMonth and Calendar use); the
 * chosen day comes back at midnight through onResultDate.
 */
public class DataConsultaView {

    public interface onResultDate {
        void OnSetDate(Date pDate);
    }

    public void Show(Activity activity, int ano, int mes, int dia, final onResultDate result) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                if (result != null)
                    result.OnSetDate(calendar.getTime());
            }
        }, ano, mes, dia).show();
    }
}
