// Stand-in for LitePal's model base class (org.litepal), which no Maven repository serves: only
// the members the app calls; rows are written through the org.litepal.LitePal stand-in.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * Inserts this object as a new row; true on success.
     */
    public boolean save() {
        return LitePal.insert(this) != -1;
    }

    /**
     * Updates the rows matching conditions (a WHERE clause with ? placeholders, then its values)
     * with this object's fields, or inserts it when none match or no condition is given.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        if (LitePal.update(this, conditions) > 0) {
            return true;
        }
        return save();
    }
}
