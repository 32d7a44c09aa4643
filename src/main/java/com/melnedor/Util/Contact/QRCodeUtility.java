/*
 * Converts a Contact to and from the text of three handset contact-exchange QR formats, and
 * renders such text as a QR bitmap. getContactFromString detects the format by its header marker.
 * It then splits the payload into fields (";" for the MECARD form, CRLF for the MEMORY form) and
 * fills a new Contact field by field. The create methods walk the Contact's name, reading, mail,
 * phone, address and event data and emit the matching markers, giving a string that
 * createQRCodeByZxing encodes as Shift_JIS. Every method is static and the class holds no state.
 */
package com.melnedor.Util.Contact;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * Qrコードに関するユーティリティ
 */
public class QRCodeUtility 
{
    /*
     * docomoケータイかざすのデータフォーマット
     * 名前の姓・名の間にカンマ（,）が入る形式にも対応している
     */
    public static final String DOCOMO_ID = "MECARD:";
    /**
     * The markers are matched both as substrings and, through String.split, as regular
     * expressions; none contains a regex metacharacter, so they match literally.
     */
    public static final String DOCOMO_TEL = "TEL:";
    public static final String DOCOMO_ADR = "ADR:";
    public static final String DOCOMO_NAME = "N:";
    public static final String DOCOMO_YOMI = "SOUND:";
    public static final String DOCOMO_BDAY = "BDAY:";
    public static final String DOCOMO_EMAIL = "EMAIL:";

    /*
     * auケータイかざすのデータフォーマット
     * 名前・読み・TEL・メール・住所を1行ずつ改行で区切る形式
     */
    public static final String N_CODE = "\r\n";
    public static final String AU_ID = "MEMORY:";
    public static final String AU_NAME = "NAME1:";
    public static final String AU_YOMI = "NAME2:";
    /**
     * AU_TEL and AU_EMAIL carry no colon because the writers put a one-digit index and ":" after
     * them, as in "TEL1:", and the parser strips those two characters with substring(2).
     */
    public static final String AU_TEL = "TEL";
    public static final String AU_EMAIL = "MAIL";
    public static final String AU_ADD = "ADD:";

    /*
     * ソフトバンクケータイかざすのデータフォーマット
     */
    public static final String SB_ID = "MEMORY:";
    public static final String SB_NAME = "NAME1:";
    public static final String SB_YOMI = "NAME2:";
    public static final String SB_TEL = "TEL";
    public static final String SB_EMAIL = "MAIL";

    /**
     * Returns null when documentString has neither header or no segment yields a recognised field,
     * since the Contact is created only by the first matching segment; a null argument throws.
     * Each segment is tested against the markers in a fixed order and only the first match is
     * applied. An exception inside one segment is swallowed so the remaining segments still parse.
     */
    public static Contact getContactFromString(String documentString){
        Contact contact = null;
        // Passed as the id of every phone, mail, event and address entry added here.
        Long newDataId = -1L;
        String[] splite;
        String[] splite2;
        int i;

        // split gives more than one piece only when some text follows the marker, so a string that
        // is just the header, or ends with it, is not taken as this format.
        if(documentString.split(DOCOMO_ID).length > 1)
        {
            //docomoケータイ
            splite = documentString.replace(DOCOMO_ID, "").split(";");
            // After the header is removed, "MECARD:N:FAMILY,GIVEN;TEL:0123;;" splits into
            // "N:FAMILY,GIVEN" and "TEL:0123"; split drops the trailing empty pieces.
            for(i = 0; i < splite.length; i++)
            {
                try
                {
                    // An empty value such as "N:" splits into fewer than two pieces, so that
                    // segment is ignored.
                    if(splite[i].split(DOCOMO_NAME).length > 1)
                    {
                        //名前
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_NAME, "");
                        // With a comma the first piece becomes the family name and the second the
                        // given name, so "FAMILY,GIVEN" gives FAMILY and GIVEN. Pieces after a
                        // second comma are dropped, and without a comma the whole value goes to
                        // the given name.
                        splite2 = splite[i].split(",");
                        if(splite2.length > 1)
                        {
                            contact.setFamilyName(splite2[0]);
                            contact.setName(splite2[1]);
                        }
                        else
                        {
                            contact.setName(splite[i]);
                        }
                    }
                    else if(splite[i].split(DOCOMO_YOMI).length > 1)
                    {
                        //読み
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_YOMI, "");
                        // Same comma rule as the name: the first piece is the family reading and
                        // the second is the given reading.
                        splite2 = splite[i].split(",");
                        if(splite2.length > 1)
                        {
                            contact.setPhoneticFamilyName(splite2[0]);
                            contact.setPhoneticName(splite2[1]);
                        }
                        else
                        {
                            contact.setPhoneticName(splite[i]);
                        }
                    }
                    else if(splite[i].split(DOCOMO_TEL).length > 1)
                    {
                        //TEL
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_TEL, "");
                        // Every TEL segment leads to its own call, so several numbers are read in
                        // the order they appear.
                        contact.setLPhoneNumber(newDataId, splite[i], 1, "");
                    }
                    else if(splite[i].split(DOCOMO_EMAIL).length > 1)
                    {
                        //Mail
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_EMAIL, "");
                        contact.setLEmailAddress(newDataId, splite[i], 1, "");
                    }
                    else if(splite[i].split(DOCOMO_BDAY).length > 1)
                    {
                        //誕生日
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_BDAY, "");
                        // The format writes the date as yyyyMMdd (createDocomoQRCodeString); an
                        // event keeps it as yyyy-MM-dd.
                        if(splite[i].matches("[0-9]{8}"))
                            splite[i] = splite[i].substring(0, 4) + "-" + splite[i].substring(4, 6) + "-" + splite[i].substring(6);
                        // A value that is not exactly eight digits is passed on unchanged; the
                        // event gets type 3, where the other fields get 1.
                        contact.setLEvent(newDataId, splite[i], 3, "");
                    }
                    else if(splite[i].split(DOCOMO_ADR).length > 1)
                    {
                        //住所
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(DOCOMO_ADR, "");
                        contact.setLAddress(newDataId, splite[i], 1, "");
                    }
                }
                catch(Exception e)
                {
                }
            }
        }
        else if(documentString.split(AU_ID).length > 1)
        {
            //auケータイ
            splite = documentString.replace(AU_ID, "").split(N_CODE);
            // Removing "MEMORY:" leaves the string starting with the CRLF that followed it, so the
            // first piece is empty and matches nothing; each remaining piece holds one field.
            for(i = 0; i < splite.length; i++)
            {
                try
                {
                    // The whole NAME1 value goes to the given name and the NAME2 value to the
                    // given reading, because the writers join the family and given parts with no
                    // separator.
                    if(splite[i].split(AU_NAME).length > 1)
                    {
                        //名前
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(AU_NAME, "");
                        contact.setName(splite[i]);
                    }
                    else if(splite[i].split(AU_YOMI).length > 1)
                    {
                        //読み
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(AU_YOMI, "");
                        contact.setPhoneticName(splite[i]);
                    }
                    else if(splite[i].split(AU_TEL).length > 1)
                    {
                        //TEL（番号部分の前の "1:" などを除く）
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(AU_TEL, "");
                        // This relies on a one-digit index, as the writers produce: "TEL1:0123"
                        // becomes "1:0123", then "0123". A value shorter than two characters
                        // throws, and the catch below drops that line.
                        splite[i] = splite[i].substring(2);
                        contact.setLPhoneNumber(newDataId, splite[i], 1, "");
                    }
                    else if(splite[i].split(AU_EMAIL).length > 1)
                    {
                        //Mail（アドレス部分の前の "1:" などを除く）
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(AU_EMAIL, "");
                        splite[i] = splite[i].substring(2);
                        contact.setLEmailAddress(newDataId, splite[i], 1, "");
                    }
                    else if(splite[i].split(AU_ADD).length > 1)
                    {
                        //住所
                        if(contact == null) contact = new Contact();
                        splite[i] = splite[i].replace(AU_ADD, "");
                        contact.setLAddress(newDataId, splite[i], 1, "");
                    }
                }
                catch(Exception e)
                {
                }
            }

        }

        return contact;
    }

    /**
     * Builds the au text: "MEMORY:", a NAME1 line with the family and given names joined directly,
     * and a NAME2 line with the readings converted from hiragana to full-width and then half-width
     * katakana. Then come up to three MAIL lines, up to three TEL lines and the first address,
     * each line ending in CRLF. The NAME1 and NAME2 lines are written even when empty, and a null
     * contact throws.
     */
    public static String createAuQRCodeString(Contact contact)
    {
        String resultString = null;
        int i;

        //名前・読み
        resultString = "";
        if(Utility.checkSpace(contact.getFamilyName()) == false) resultString += contact.getFamilyName(); //姓
        if(Utility.checkSpace(contact.getName()) == false) resultString += contact.getName(); //名
        resultString += N_CODE;
        // The name part was built first and is prefixed here, giving "MEMORY:\r\nNAME1:" + name +
        // "\r\n".
        resultString = AU_ID + "\r\n" + AU_NAME + resultString;
        resultString += AU_YOMI;
        if(Utility.checkSpace(contact.getPhoneticFamilyName()) == false) resultString += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName())); //姓
        if(Utility.checkSpace(contact.getPhoneticName()) == false) resultString += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName())); //名
        resultString += N_CODE;

        //Mail
        if(contact.getLEmailAddress() != null)
        {
            for(i = 0; i < contact.getLEmailAddress().size(); i++)
            {
                // Only the first three list entries are considered, and the written index is the
                // list position plus one, so a blank second entry yields MAIL1 and MAIL3 with no
                // MAIL2.
                if(i == 3) break;
                if(Utility.checkSpace(contact.getLEmailAddress().get(i).getEmailAddress()) == false)
                {
                    // The single-digit index keeps the address exactly two characters after
                    // "MAIL", which the parser's substring(2) depends on.
                    resultString += AU_EMAIL + String.valueOf(i + 1) + ":" + contact.getLEmailAddress().get(i).getEmailAddress() + N_CODE;
                }
            }
        }

        //TEL
        if(contact.getLPhoneNumber() != null)
        {
            for(i = 0; i < contact.getLPhoneNumber().size(); i++)
            {
                if(i == 3) break;
                if(Utility.checkSpace(contact.getLPhoneNumber().get(i).getNumber()) == false)
                {
                    resultString += AU_TEL + String.valueOf(i + 1) + ":" + contact.getLPhoneNumber().get(i).getNumber() + N_CODE;
                }
            }
        }

        //住所
        if(contact.getLAddress() != null && contact.getLAddress().size() > 0)
        {
            // Only the first address is written, and only if it is not blank.
            if(Utility.checkSpace(contact.getLAddress().get(0).getAddress()) == false)
            {
                resultString += AU_ADD + contact.getLAddress().get(0).getAddress() + N_CODE;
            }
        }

        return  resultString;

    }

    /**
     * ソフトバンク用のQRCode文字列にするメソッド
     * auの場合と同じ形式だが、住所は含めない
     */
    public static String createSBQRCodeString(Contact contact)
    {
        String str = null;
        int i;

        // Same steps as createAuQRCodeString, using markers with identical text, so for a contact
        // whose first address is missing or blank both methods return the same string.
        str = "";
        if(Utility.checkSpace(contact.getFamilyName()) == false) str += contact.getFamilyName(); //姓
        if(Utility.checkSpace(contact.getName()) == false) str += contact.getName(); //名
        str += N_CODE;
        str = SB_ID + "\r\n" + SB_NAME + str;

        //読み
        str += SB_YOMI;
        if(Utility.checkSpace(contact.getPhoneticFamilyName()) == false) str += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName())); //姓
        if(Utility.checkSpace(contact.getPhoneticName()) == false) str += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName())); //名
        str += N_CODE;

        //Mail
        if(contact.getLEmailAddress() != null)
        {
            for(i = 0; i < contact.getLEmailAddress().size(); i++)
            {
                if(i == 3) break;
                if(Utility.checkSpace(contact.getLEmailAddress().get(i).getEmailAddress()) == false)
                {
                    str += SB_EMAIL + String.valueOf(i + 1) + ":" + contact.getLEmailAddress().get(i).getEmailAddress() + N_CODE;
                }
            }
        }

        //TEL
        if(contact.getLPhoneNumber() != null)
        {
            for(i = 0; i < contact.getLPhoneNumber().size(); i++)
            {
                if(i == 3) break;
                if(Utility.checkSpace(contact.getLPhoneNumber().get(i).getNumber()) == false)
                {
                    str += SB_TEL + String.valueOf(i + 1) + ":" + contact.getLPhoneNumber().get(i).getNumber() + N_CODE;
                }
            }
        }
        return str;
    }

    /**
     * Encodes code as a QR symbol in Shift_JIS with error-correction level L, which leaves the
     * most room for data. It then paints the symbol into an imgSize by imgSize ARGB bitmap, with
     * dark modules black and the rest white.
     */
    public static Bitmap createQRCodeByZxing(String code, int imgSize)
    {
        Bitmap bitmap;
        //ZXingのQRCode画像作成
        BitMatrix bitMatrix = null;
        QRCodeWriter qRCodeWriter = new QRCodeWriter();
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "Shift_JIS");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        try
        {
            bitMatrix = qRCodeWriter.encode(code, BarcodeFormat.QR_CODE, imgSize, imgSize, hints);
        }
        catch (WriterException e)
        {
            // On failure bitMatrix stays null, so the drawing loop throws on its first call. The
            // catch below absorbs that, and the method returns the plain white bitmap.
            e.printStackTrace();
        }

        bitmap = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.argb(255, 255, 255, 255));
        try
        {
            for (int y = 0; y < bitMatrix.getWidth(); y++)
            {
                for (int x = 0; x < bitMatrix.getHeight(); x++)
                {
                    // encode has already scaled the matrix to the requested size, so each cell
                    // maps to one bitmap pixel. get and setPixel both take the column first, so y
                    // is used here as the column index.
                    if (bitMatrix.get(y, x))
                    {
                        bitmap.setPixel(y, x, Color.argb(255, 0, 0, 0));
                    }
                    else
                    {
                        bitmap.setPixel(y, x, Color.argb(255, 255, 255, 255));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 連絡先をdocomoケータイかざすのフォーマットに変換する。
     */
    public static String createDocomoQRCodeString(Contact contact){
        // Builds "MECARD:", then an optional "N:...;" and "SOUND:...;", then a "TEL:...;" per
        // number and an "EMAIL:...;" per mail, then the first birthday and the first address, and
        // finally an extra ";". For example: "MECARD:N:FAMILY,GIVEN;TEL:0123;;". Unlike the au and
        // SoftBank writers, every phone number and mail address is written.
        String name = "";
        String yomi = "";
        String returnVal = "";

        //名前・読み
        name = "";
        if(Utility.checkSpace(contact.getFamilyName()) == false) name += contact.getFamilyName(); //姓
        if(Utility.checkSpace(contact.getName()) == false)
        {
            // name starts as the literal "", and concatenation creates a new String, so this
            // reference test is true only once the family name was appended; the comma therefore
            // appears only between two present parts.
            if(name != "") name += ",";
            name += contact.getName();
        }
        returnVal = DOCOMO_ID;
        if(name != "")
        {
            name += ";";
            returnVal += DOCOMO_NAME + name;
        }

        yomi = "";
        // Readings get the same half-width katakana conversion as in the au writer, and the same
        // comma rule as the name.
        if(Utility.checkSpace(contact.getPhoneticFamilyName()) == false) yomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName())); //姓
        if(Utility.checkSpace(contact.getPhoneticName()) == false)
        {
            if(yomi != "") yomi += ",";
            yomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName())); //名
        }
        if(yomi != "")
        {
            yomi += ";";
            returnVal += DOCOMO_YOMI + yomi;
        }

        //TEL
        if(contact.getLPhoneNumber() != null)
        {
            for(int i = 0; i < contact.getLPhoneNumber().size(); i++)
            {
                if(Utility.checkSpace(contact.getLPhoneNumber().get(i).getNumber()) == false)
                {
                    returnVal += DOCOMO_TEL + contact.getLPhoneNumber().get(i).getNumber() + ";";
                }
            }
        }

        //Mail
        if(contact.getLEmailAddress() != null)
        {
            for(int i = 0; i < contact.getLEmailAddress().size(); i++)
            {
                if(Utility.checkSpace(contact.getLEmailAddress().get(i).getEmailAddress()) == false)
                {
                    returnVal += DOCOMO_EMAIL + contact.getLEmailAddress().get(i).getEmailAddress() + ";";
                }
            }
        }

        //誕生日
        if(contact.getLEvent() != null && contact.getLEvent().size() > 0)
        {
            if(Utility.checkSpace(contact.getLEvent().get(0).getStartDate()) == false)
            {
                // Removing the hyphens turns a yyyy-MM-dd start date into eight digits, which
                // getContactFromString turns back into the hyphenated form.
                returnVal += DOCOMO_BDAY + contact.getLEvent().get(0).getStartDate().replace("-", "") + ";"; //誕生日（とりあえず1つ）
            }
        }

        //住所
        if(contact.getLAddress() != null && contact.getLAddress().size() > 0)
        {
            if(Utility.checkSpace(contact.getLAddress().get(0).getAddress()) == false)
            {
                returnVal += DOCOMO_ADR + contact.getLAddress().get(0).getAddress() + ";"; //住所（とりあえず1つ）
            }
        }

        // This ";" follows the last field's own ";", ending the record with ";;"; the parser's
        // split drops the resulting empty pieces.
        returnVal += ";";
        return returnVal;
    }
}
