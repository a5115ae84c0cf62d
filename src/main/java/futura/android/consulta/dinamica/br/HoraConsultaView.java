package futura.android.consulta.dinamica.br;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.TimePicker;

/**
 * Time picker opened on the given hour and minute, in the device's 12/24-hour format; the chosen
 * time comes back through OnResultHora.
 */
public class HoraConsultaView {

    public interface OnResultHora {
        void onSetHora(int hora, int minuto);
    }

    public void Show(Activity activity, int hora, int minuto, final OnResultHora result) {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (result != null)
                    result.onSetHora(hourOfDay, minute);
            }
        }, hora, minuto, DateFormat.is24HourFormat(activity)).show();
    }
}
