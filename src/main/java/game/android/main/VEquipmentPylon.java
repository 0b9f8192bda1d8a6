/*
 * Builds pet and player pylon tables from semicolon-separated strings of comma records, then maps
 * each pet pylon's grade to its power. A later pet entry with a repeated grade overwrites the
 * earlier one.
 */
package game.android.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VEquipmentPylon {
    private List<Pylon> tabPlayer = new ArrayList<>();
    private Map<Integer, Integer> typeMap = new HashMap<>();
    private String strTabPet;
    private String strTabPlayer;
    private List<Pylon> tabPet = new ArrayList<>();
    public VEquipmentPylon(String pet, String player) {
        strTabPet = pet;
        strTabPlayer = player;
        setTable(tabPet, strTabPet);
        setTable(tabPlayer, strTabPlayer);
        reviewTable();
    }
    private void reviewTable() {
        typeMap.clear();
        for (Pylon p : tabPet) {
            typeMap.put(p.getGrade(), p.getPower());
        }
    }
    private static void setTable(List<Pylon> tab, String value) {
        tab.clear();
        String[] s = value.split(";");
        // Empty segments are skipped but still advance the index, so each Pylon keeps its position
        // in the string.
        for (byte i = 0; i < s.length; i = (byte) (i + 1)) {
            if (s[i].length() > 0) {
                tab.add(new Pylon(i, s[i]));
            }
        }
    }

}
