// Stand-in for LitePal's model base class (org.litepal), which no Maven repository serves: only
// the members the app calls; rows are written through the org.litepal.LitePal stand-in.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    private long baseObjId;

    /**
     * Inserts this object as a new row; true on success.
     */
    public boolean save() {
        long id = LitePal.insert(this);
        if (id != -1) {
            baseObjId = id;
        }
        return id != -1;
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

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
