/*
 * Subclass that adds nothing and behaves exactly as CalendarDetailsActivity.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

public class CalendarDetailsMainActivity extends CalendarDetailsActivity{

}
