/*
 * Builds a vCard 2.1 text from a Contact, one CRLF-ended line per property, with the name, reading
 * and address lines labelled Shift_JIS. The FN and N lines appear only when some name part is
 * present. Every non-blank phone, mail and address entry gets its own line. Empty URL and NOTE
 * lines and fixed X- lines are always added before END:VCARD.
 */
package com.melnedor.Util.Contact;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

/**
 * 連絡先データのVCard化に関するUtilityクラス
 */
public class VCardUtility {

    public static final String N_CODE = "\r\n";
    public static final String TAG_BEGIN = "BEGIN:VCARD";
    public static final String TAG_VERSION = "VERSION:2.1";
    public static final String TAG_NAME = "N;CHARSET=SHIFT_JIS:";
    public static final String TAG_FULL_NAME = "FN;CHARSET=SHIFT_JIS:";
    public static final String TAG_PHONE = "TEL;HOME;VOICE:";
    public static final String TAG_EMAIL = "EMAIL;INTERNET:";
    public static final String TAG_ORG = "ORG:";
    public static final String TAG_ADR = "ADR;HOME;CHARSET=SHIFT_JIS:";
    public static final String TAG_URL = "URL:";
    public static final String TAG_NOTE = "NOTE:";
    public static final String TAG_BDAY = "BDAY:";
    public static final String TAG_PHONETIC_FIRST_NAME = "SOUND;X-IRMC-N;CHARSET=SHIFT_JIS:";
    public static final String TAG_END = "END:VCARD";

    /**
     * A null contact throws. Readings are written as stored, without the katakana conversion the
     * QR writers apply.
     */
    public static String createVCardString(Contact contact)
    {
        String name = "";
        String fullName = "";
        String vcardString = "";
        //姓・名 フルネーム作成・設定
        if(Utility.checkSpace(contact.getFamilyName()) == false)	{
            fullName += contact.getFamilyName();
            // Each present part is added with its own ";", so family A and given B give FN "AB"
            // and N "A;B;". The ";;" appended below then makes the N value "A;B;;;".
            name += contact.getFamilyName() + ";";
        }
        if(Utility.checkSpace(contact.getName()) == false) {
            fullName += contact.getName();
            name += contact.getName() + ";";
        }

        //  vCardデータを作成する
        vcardString = TAG_BEGIN + N_CODE +
                TAG_VERSION + N_CODE;

        //名前
        if (Utility.checkSpace(fullName) == false) {
            vcardString += TAG_FULL_NAME + fullName + N_CODE;
            vcardString += TAG_NAME + name + ";;" + N_CODE;
        }

        //フリガナ
        if (Utility.checkSpace(contact.getPhoneticFamilyName()) == false) {
            // The SOUND line is ended by the given-name part below, which may be empty.
            vcardString += TAG_PHONETIC_FIRST_NAME + contact.getPhoneticFamilyName() + ";";
        } else if (Utility.checkSpace(contact.getPhoneticName()) == false) {
            vcardString += TAG_PHONETIC_FIRST_NAME + ";";
        }
        if (Utility.checkSpace(contact.getPhoneticName()) == false) {
            // When there is no family-name reading, the family-name part of the SOUND line is empty.
            vcardString += contact.getPhoneticName() + ";;;" + N_CODE;
        } else if (Utility.checkSpace(contact.getPhoneticFamilyName()) == false) {
            // With only a family reading R, the given part is empty, so the SOUND value becomes
            // "R;;;;".
            vcardString += ";;;" + N_CODE;
        }

        //phoneNumber
        if(contact.getLPhoneNumber() != null)
        {
            for(int i = 0; i < contact.getLPhoneNumber().size(); i++)
            {
                if(Utility.checkSpace(contact.getLPhoneNumber().get(i).getNumber()) == false)
                {
                    // Every number is labelled HOME;VOICE, whatever kind of number it is in the
                    // Contact.
                    vcardString += TAG_PHONE + contact.getLPhoneNumber().get(i).getNumber() + N_CODE;
                }
            }
        }

        //メール
        if(contact.getLEmailAddress() != null)
        {
            for(int i = 0; i < contact.getLEmailAddress().size(); i++)
            {
                if(Utility.checkSpace(contact.getLEmailAddress().get(i).getEmailAddress()) == false)
                {
                    vcardString += TAG_EMAIL + contact.getLEmailAddress().get(i).getEmailAddress() + N_CODE;
                }
            }
        }

        //住所
        if(contact.getLAddress() != null) {
            for(int i = 0; i < contact.getLAddress().size(); i++)
            {
                if(Utility.checkSpace(contact.getLAddress().get(i).getAddress()) == false)
                {
                    // Every non-blank address is written as stored, each with the HOME label.
                    vcardString += TAG_ADR + contact.getLAddress().get(i).getAddress() + N_CODE;
                }
            }
        }

        // URL and NOTE are always written, with empty values.
        vcardString += TAG_URL + N_CODE;
        vcardString += TAG_NOTE + N_CODE;
        vcardString += "X-CLASS:PUBLIC" + N_CODE + "X-REDUCTION:" + N_CODE + "X-NO:" + N_CODE;

        vcardString += TAG_END + N_CODE;
        return  vcardString;
    }
}
