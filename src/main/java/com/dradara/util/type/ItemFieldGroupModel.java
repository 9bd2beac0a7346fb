package com.dradara.util.type;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: ItemFieldGroupModel</p>
 * <p>Description: item field group model</p>
 */

public class ItemFieldGroupModel {
    /**
     * Membership uses List.contains, which calls equals.
     */
    protected List items = new ArrayList();

    public ItemFieldGroupModel() {
    }

    /**
     * Adds a item field in the group
     * @param itemField field to add
     */
    public void addItem(ItemField itemField) {
        // A field belongs to at most one model. The previous model is read from the field before
        // setGroupModel overwrites it, and that model then drops the field.
        if (items.contains(itemField))
            return;

        items.add(itemField);

        if (itemField.getGroupModel() != null)
            itemField.getGroupModel().detachItem(itemField);

        itemField.setGroupModel(this);
    }

    /**
     * Return true if model contains itemField
     * @param itemField searched field
     * @return boolean returns true if model contains specified itemField
     */
    public boolean containsItem(ItemField itemField) {
        return items.contains(itemField);
    }

    /**
     * Returns the item field on position index
     * @param index given index
     * @return ItemField
     */
    public ItemField getItem(int index) {
        return (ItemField)items.get(index);
    }

     /**
      * @return int returns the number of elements from fields group
      */
    public int size() {
        return items.size();
    }

    /**
     * Removes the item from model
     * @param itemField ItemField
     */
    public void removeItem(ItemField itemField) {
        // Removal also clears the field's back-reference. If the field points to a different model
        // that still lists it, it is taken out there too.
        if (!items.contains(itemField))
            return;

        items.remove(itemField);
        // Detache with model
        if (itemField.getGroupModel().equals(this))
            itemField.setGroupModel((ItemFieldGroupModel)null);
        else {
            if (itemField.getGroupModel().containsItem(itemField))
                itemField.getGroupModel().detachItem(itemField);

            itemField.setGroupModel((ItemFieldGroupModel)null);
        }

    }

    /**
     * Item was moved to another model and "this" must remove it from items
     * @param itemField ItemField
     */
    protected void detachItem(ItemField itemField) {
        items.remove(itemField);
    }

}
