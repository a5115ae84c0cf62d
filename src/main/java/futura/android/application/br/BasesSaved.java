/*
 * Keeps a process-wide list of saved databases, mirrored to shared preferences as JSON of the form
 * {"BASES":[{NAME, EMPRESA, R, G, B}]}. Each entry has a name, a company label cut to ten
 * characters and an RGB colour. init resets the list and reloads it from that JSON, while addBase
 * and delete change the list and rewrite the whole JSON. populate turns the entries into
 * navigation-menu items with a tinted circle icon. Entries are unique by name, but menu matching
 * and delete work on the "company (name)" description.
 */
package futura.android.application.br;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.navigation.NavigationView;

import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class BasesSaved {

    /**
     * This is null until init runs, so the list methods need init to have been called first.
     */
    public static ArrayList<BasesSaved> mBasesSaveds;
    /**
     * This static selection is held apart from the list; nothing here checks that it names a
     * stored entry.
     */
    private static String mCurrent;
    private String mName;
    private String mEmpresaname;
    private int mR,mG,mB;

    public static String getCurrent() {
        return mCurrent;
    }

    public static void setCurrent(String current) {
        mCurrent = current;
    }

    public static void populate(NavigationView pNavigationView, MenuItem.OnMenuItemClickListener pMenuItemClickListener) {
        for (BasesSaved item : BasesSaved.mBasesSaveds) {
            boolean menuItemExists = false;
            for (int i = 0; i < pNavigationView.getMenu().size(); i++) {
                // The match is by the full description, the same title that is added below.
                if (pNavigationView.getMenu().getItem(i).getTitle().toString().equals(item.getBaseDescription())) {
                    menuItemExists = true;
                }
            }
            if (menuItemExists)
                continue;
            // mutate() gives this drawable its own state, so tinting one item's circle does not
            // recolour the icons of other items built from the same resource.
            Drawable circle = FuncoesUteis.getDrawable(ApplicationContext.get(), R.drawable.circle_shape);
            circle.mutate();
            DrawableCompat.setTint(circle,
                    Color.argb(255, item.mR,
                            item.mG,
                            item.mB));
            circle.mutate();
            pNavigationView.getMenu().add(item.getBaseDescription()).setOnMenuItemClickListener(pMenuItemClickListener).setIcon(circle);
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public String getEmpresaname() {
        return mEmpresaname;
    }

    public void setEmpresaname(String pEmpresaname) {
        // Truncates to at most ten characters, and a null argument throws. Example: "Distribuidora
        // Central" becomes "Distribuid".
        mEmpresaname = pEmpresaname.substring(0, Math.min(pEmpresaname.length(), 10));
    }

    public static void init() {
        BasesSaved.mBasesSaveds = new ArrayList<>();
        loadBases();
    }

    private static void loadBases() {
        try {
            JSONObject json = new JSONObject(FuncoesUteis.getStringSharedpreferences(BaseApplication.BASES_LIST_APP));
            // An empty object means nothing is stored. A parse failure is logged and leaves the
            // list with whatever was loaded before it.
            if (json.length() == 0)
                return;
            JSONArray objects = json.getJSONArray("BASES");
            for (int i = 0; i < objects.length(); i++) {
                BasesSaved item = new BasesSaved();
                item.setName(((JSONObject) objects.get(i)).get("NAME").toString());
                item.setEmpresaname(((JSONObject) objects.get(i)).get("EMPRESA").toString());
                item.mR=Integer.valueOf(((JSONObject) objects.get(i)).get("R").toString());
                item.mG=Integer.valueOf(((JSONObject) objects.get(i)).get("G").toString());
                item.mB=Integer.valueOf(((JSONObject) objects.get(i)).get("B").toString());
                // Going through addBase drops entries whose name repeats an earlier one and
                // rewrites the preferences after each entry it adds.
                addBase(item);
            }
        } catch (JSONException pE) {
            Log.e("BasesSaved", pE.getMessage());
        }
    }

    public static void addBase(BasesSaved pBasesSaved) {
        if (!exists(pBasesSaved)) {
            mBasesSaveds.add(pBasesSaved);
            // An entry whose name already exists is ignored; the stored company and colour are not
            // replaced.
            refreshJSON();
        }
    }

    private static void refreshJSON() {
        try {

            JSONObject newJsonBFile = new JSONObject();
            JSONArray jAr = new JSONArray();
            for (int i = 0; i < mBasesSaveds.size(); i++) {
                JSONObject userDetail = new JSONObject();
                userDetail.put("NAME", mBasesSaveds.get(i).getName());
                userDetail.put("EMPRESA", mBasesSaveds.get(i).getEmpresaname());
                userDetail.put("R", mBasesSaveds.get(i).mR);
                userDetail.put("G", mBasesSaveds.get(i).mG);
                userDetail.put("B", mBasesSaveds.get(i).mB);
                jAr.put(userDetail);
            }
            newJsonBFile.put("BASES", jAr);

            // The whole list is serialized each time and replaces the previous stored value.
            FuncoesUteis.setStringSharedPreferences(BaseApplication.BASES_LIST_APP, newJsonBFile.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void delete(String pDescricao) {
        int index = -1;
        for (int i = 0; i < mBasesSaveds.size(); i++) {
            // The match is on getBaseDescription, so both the truncated company label and the name
            // must agree. Only the first match is removed, and the JSON is rewritten only when a
            // match was found.
            if (pDescricao.equals(mBasesSaveds.get(i).getBaseDescription())) {
                index = i;
                break;
            }
        }
        if(index!=-1) {
            mBasesSaveds.remove(index);
            refreshJSON();
        }
    }

    public static boolean exists(BasesSaved pBasesSaved) {
        return getBaseIndex(pBasesSaved) != -1;
    }

    public static int getBaseIndex(BasesSaved pBasesSaved) {
        for (int i = 0; i < mBasesSaveds.size(); i++) {
            // Comparison is by name alone; company and colour play no part.
            if (pBasesSaved.getName().equals(mBasesSaveds.get(i).getName()))
                return i;
        }
        return -1;
    }

    public int getR() {
        return mR;
    }

    public void setR(int pR) {
        mR = pR;
    }

    public int getG() {
        return mG;
    }

    public void setG(int pG) {
        mG = pG;
    }

    public int getB() {
        return mB;
    }

    public void setB(int pB) {
        mB = pB;
    }

    public void generateRandomColor() {
        Random rnd = new Random();
        // Each channel falls in 0 to 255 inclusive, the range Color.argb takes in populate.
        mR = rnd.nextInt(256);
        mG = rnd.nextInt(256);
        mB = rnd.nextInt(256);
    }

    public String getBaseDescription() {
        // Example: company "Distribuid" and name "loja1" give "Distribuid (loja1)".
        return this.getEmpresaname() + " (" + this.getName() +")";
    }
}
