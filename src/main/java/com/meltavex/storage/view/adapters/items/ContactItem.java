/*
 * Row for a single contact that copies name and email from a ContactVO and sets type CONTACT. It
 * also carries an unseen count, plus an optional group and a quick-list flag that callers set. It
 * sorts by name, falling back to email.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;

public class ContactItem extends AppItem {

    public String email;
    public ContactVO contact;
    public int countUnseen = 0;
    public boolean isOldShare = false;

    private boolean mIsFromQuickList = false;

    private ContactsGroupVO mGroup;

    public ContactItem(ContactVO vo) {
        super(vo);
        setVO(vo);
    }

    /**
     * Adds the contact's thumbnail path, wrapped by OpusProxy, as the first icon URL; a null
     * unseen count becomes zero.
     */
    public ContactItem(ContactVO vo, Integer unseenCount) {
        this(vo);
        this.id = contact.dbid;
        this.icon_urls.add(OpusProxy.wrapUrl(contact.thumbnailPath));
        this.countUnseen = unseenCount == null ? 0 : unseenCount.intValue();
    }

    public void update(ContactVO contact) {
        super.update(contact);
        setVO(contact);
    }

    /**
     * A non-contact item is compared by name, as AppItem compares it, so both sides agree.
     */
    @Override
    public int compareTo(AppItem another) {
        ContactItem contactItem = ItemHelper.getContactItem(another);

        if(contactItem == null) return super.compareTo(another);

        // A missing name falls back to email, so a contact whose name is null and whose email is
        // "a@x" sorts as "a@x".
        String q = ((this.name != null) ? this.name : this.email).trim();
        String w = ((contactItem.name != null) ? contactItem.name : contactItem.email).trim();

        if (q == null || q.length() <= 0)
            return (w != null && w.length() > 0) ? 1 : 0;
        if (w == null || w.length() <= 0)
            return -1;

        return q.compareToIgnoreCase(w);
    }

    public void setGroup(ContactsGroupVO group){
        mGroup = group;
    }

    public ContactsGroupVO getGroup(){
        return mGroup;
    }

    public void setIsFromQuickList(boolean value){
        mIsFromQuickList = value;
    }

    public boolean isIsFromQuickList(){
        return mIsFromQuickList;
    }

    /**
     * Dereferences vo, so every constructor and every update call needs a non-null contact.
     */
    private void setVO(ContactVO vo) {
        contact = vo;
        name = contact.name;
        email = contact.email;
        type = CONTACT;
    }
}
