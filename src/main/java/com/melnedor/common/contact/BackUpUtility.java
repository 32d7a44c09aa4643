/*
 * Writes a contact list to a Shift-JIS CSV file and reads such files back into an account.
 * getHeaderStr builds a 119-column header from the fixed name columns plus repeated slots sized by
 * the COUNT constants. getBackupStr renders one contact in that same column order, and
 * executeBackUp joins the header and those lines into a file under external storage. executeImport
 * reads a file line by line, skips the header, and splits each row with splitLine, which undoes
 * csvField's quoting. It then walks the columns with a running index that must step by the same
 * slot widths the header uses. getBackupFileList lists backup files in a folder and reads a date
 * and a count back out of their names.
 */
package com.melnedor.common.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.melnedor.common.data.Account;
import com.melnedor.common.data.BackupData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility class for back up
 *
 */
public class BackUpUtility {

    /**
     * getBackupFileList treats any file whose name contains this text as a backup, and the names
     * executeBackUp builds start with it.
     */
    public static final String CONTACT_FILENAME = "backup";
    /**
     * Written after the header and after every contact line; getBackupStr first strips this
     * sequence from inside values so it only ever ends a line.
     */
    public static final String N_CODE = "\r\n";
    // Header
    public static final String HEADER =
            "Name,Given Name,Additional Name,Family Name,Yomi Name,Given Name Yomi,Additional Name Yomi,Family Name Yomi,Name Prefix,Name Suffix,Initials,Nickname,Short Name,Maiden Name,Birthday,Gender,Location,Billing Information,Directory Server,Mileage,Occupation,Hobby,Sensitivity,Priority,Subject,Notes,Group Membership,";
    /**
     * The COUNT constants fix how many slots each repeated kind gets. Backup writes at most that
     * many entries per kind and leaves the rest blank, and import steps its column index by these
     * same counts, so changing one changes the column layout and the field count that
     * executeImport accepts.
     */
    public static final int COUNT_EMAIL = 5;
    public static final int COUNT_CHAT = 3;
    public static final int COUNT_PHONE = 5;
    public static final int COUNT_ADDRESS = 3;
    public static final int COUNT_ORGANIZATION = 3;
    public static final int COUNT_WEBSITE = 3;
    public static final int COUNT_EVENT = 3;

    /**
     * Builds the column titles: the 27 fixed columns of HEADER, then 10 e-mail, 9 chat, 10 phone,
     * 27 address, 24 organization, 6 website and 6 event columns, 119 in all. Unlike the data
     * lines it has no comma after its last title, and splitLine still yields 119 fields for it.
     */
    protected static String getHeaderStr() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(HEADER);

        for (int i = 0; i < COUNT_EMAIL; i++) {
            buffer.append("E-mail ").append(i + 1).append(" - Type,");
            buffer.append("E-mail ").append(i + 1).append(" - Value,");
        }

        for (int i = 0; i < COUNT_CHAT; i++) {
            buffer.append("IM ").append(i + 1).append(" - Type,");
            buffer.append("IM ").append(i + 1).append(" - Service,");
            buffer.append("IM ").append(i + 1).append(" - Value,");
        }

        for (int i = 0; i < COUNT_PHONE; i++) {
            buffer.append("Phone ").append(i + 1).append(" - Type,");
            buffer.append("Phone ").append(i + 1).append(" - Value,");
        }

        for (int i = 0; i < COUNT_ADDRESS; i++) {
            buffer.append("Address ").append(i + 1).append(" - Type,");
            buffer.append("Address ").append(i + 1).append(" - Formatted,");
            buffer.append("Address ").append(i + 1).append(" - Street,");
            buffer.append("Address ").append(i + 1).append(" - City,");
            buffer.append("Address ").append(i + 1).append(" - PO Box,");
            buffer.append("Address ").append(i + 1).append(" - Region,");
            buffer.append("Address ").append(i + 1).append(" - Postal Code,");
            buffer.append("Address ").append(i + 1).append(" - Country,");
            buffer.append("Address ").append(i + 1).append(" - Extended Address,");
        }
        for (int i = 0; i < COUNT_ORGANIZATION; i++) {
            buffer.append("Organization ").append(i + 1).append(" - Type,");
            buffer.append("Organization ").append(i + 1).append(" - Name,");
            buffer.append("Organization ").append(i + 1).append(" - Yomi Name,");
            buffer.append("Organization ").append(i + 1).append(" - Title,");
            buffer.append("Organization ").append(i + 1).append(" - Department,");
            buffer.append("Organization ").append(i + 1).append(" - Symbol,");
            buffer.append("Organization ").append(i + 1).append(" - Location,");
            buffer.append("Organization ").append(i + 1).append(" - Job Description,");
        }

        for (int i = 0; i < COUNT_WEBSITE; i++) {
            buffer.append("Website ").append(i + 1).append(" - Type,");
            buffer.append("Website ").append(i + 1).append(" - Value,");
        }

        for (int i = 0; i < COUNT_EVENT; i++) {
            buffer.append("Event ").append(i + 1).append(" - Type,");
            buffer.append("Event ").append(i + 1).append(" - Value");
            // Leaving out the comma after the very last title keeps the header at exactly 119
            // comma-separated titles.
            if (i != COUNT_EVENT - 1) {
                buffer.append(",");
            }
        }
        buffer.append(N_CODE);
        return buffer.toString();
    }

    /**
     * Joins a contact's group names into the single Group Membership column; executeImport splits
     * that column on the same text.
     */
    public static final String GROUP_DIVIDER = " ::: ";

    /**
     * One field of the backup line: a value holding a comma or a double quote is put in double quotes,
     * with its own quotes doubled.
     */
    protected static String csvField(String value) {
        // Null comes back unchanged and plain values are not quoted. A value such as a,"b" becomes
        // "a,""b""", which splitLine turns back into a,"b".
        if (value == null || (value.indexOf(',') == -1 && value.indexOf('"') == -1)) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Get backup string (not contains header)
     */
    public static String getBackupStr(Contact contact) {
        // Each column is followed by a comma, so a finished line carries 119 commas in header
        // order. Columns the contact does not supply are written empty so that every later column
        // keeps its position.
        StringBuffer sb = new StringBuffer();
        try {
            // A text column gets its value only when checkSpace does not flag it; otherwise a bare
            // comma keeps the column in place.
            if (!CommonUtility.checkSpace(contact.getFullName())) {
                sb.append(csvField(contact.getFullName())).append(",");
            } else {
                sb.append(",");
            }

            if (!CommonUtility.checkSpace(contact.getName())) {
                sb.append(csvField(contact.getName())).append(",");
            } else {
                sb.append(",");
            }

            if (!CommonUtility.checkSpace(contact.getMiddleName())) {
                sb.append(csvField(contact.getMiddleName())).append(",");
            } else {
                sb.append(",");
            }

            if (!CommonUtility.checkSpace(contact.getFamilyName())) {
                sb.append(csvField(contact.getFamilyName())).append(",");
            } else {
                sb.append(",");
            }

            //Yomi Name
            if (!CommonUtility.checkSpace(contact.getPhoneticFullName())) {
                sb.append(csvField(contact.getPhoneticFullName())).append(",");
            } else {
                sb.append(",");
            }

            //Given Name Yomi
            if (!CommonUtility.checkSpace(contact.getPhoneticName())) {
                sb.append(csvField(contact.getPhoneticName())).append(",");
            } else {
                sb.append(",");
            }
            //Additional Name Yomi
            sb.append("").append(",");

            //Family Name Yomi
            if (!CommonUtility.checkSpace(contact.getPhoneticFamilyName())) {
                sb.append(csvField(contact.getPhoneticFamilyName())).append(",");
            } else {
                sb.append(",");
            }

            //Name Prefix
            if (!CommonUtility.checkSpace(contact.getPrefix())) {
                sb.append(csvField(contact.getPrefix())).append(",");
            } else {
                sb.append(",");
            }

            //Name Suffix
            if (!CommonUtility.checkSpace(contact.getSuffix())) {
                sb.append(csvField(contact.getSuffix())).append(",");
            } else {
                sb.append(",");
            }

            //Initials
            sb.append("").append(",");

            //Nickname
            boolean hasValue = false;
            // There is one Nickname column, so only the first nickname that checkSpace accepts is
            // written. A null list, or one with no usable entry, yields an empty field.
            if (contact.getLNickname() != null) {
                for (int i = 0; i < contact.getLNickname().size(); i++) {
                    if (!CommonUtility.checkSpace((contact.getLNickname().get(i).getName()))) {
                        sb.append(csvField(contact.getLNickname().get(i).getName())).append(",");
                        hasValue = true;
                        break;
                    }
                }
                if (!hasValue) {
                    sb.append(",");
                }
            } else {
                sb.append(",");
            }

            //Short Name
            sb.append("").append(",");

            //Maiden Name
            sb.append("").append(",");

            //Birthday (event type 3); the birthday event is removed so it is not written again as an event
            hasValue = false;
            // Moves the first event of type 3 into the Birthday column and removes it from the
            // contact's own event list, so the passed Contact is changed. Example: events of types
            // 1, 3, 2 put the type 3 date here, and then types 1 and 2 fill Event 1 and Event 2
            // below.
            if (contact.getLEvent() != null) {
                for (int i = 0; i < contact.getLEvent().size(); i++) {
                    if (contact.getLEvent().get(i).getType() != 3) {
                        continue;
                    }
                    sb.append(csvField(contact.getLEvent().get(i).getStartDate())).append(",");
                    contact.getLEvent().remove(i);
                    hasValue = true;
                    break;
                }
                if (!hasValue) {
                    sb.append(",");
                }
            } else {
                sb.append(",");
            }

            //Gender
            sb.append("").append(",");

            //Location
            sb.append("").append(",");
            //Billing Information
            sb.append("").append(",");
            //Directory Server
            sb.append("").append(",");
            //Mileage
            sb.append("").append(",");
            //Occupation
            sb.append("").append(",");
            //Hobby
            sb.append("").append(",");
            //Sensitivity
            sb.append("").append(",");
            //Priority
            sb.append("").append(",");
            //Subject
            sb.append("").append(",");

            //Notes
            if (!CommonUtility.checkSpace(contact.getNotes())) {
                // Notes go through csvField like the other text, so commas inside them are kept by
                // quoting; line breaks are dropped later.
                sb.append(csvField(contact.getNotes())).append(",");
            } else {
                sb.append(",");
            }

            //Group Membership
            if (contact.getLGroup() != null) {
                // Names are joined with GROUP_DIVIDER, so groups Family and Work become Family :::
                // Work. A non-null but empty list gives an empty field.
                StringBuffer buff = new StringBuffer();
                for (int i = 0; i < contact.getLGroup().size(); i++) {
                    buff.append(contact.getLGroup().get(i).getName());
                    if (i != contact.getLGroup().size() - 1) {
                        buff.append(GROUP_DIVIDER);
                    }
                }
                sb.append(csvField(buff.toString())).append(",");
            } else {
                sb.append(",");
            }

            //E-mail
            for (int i = 0; i < COUNT_EMAIL; i++) {
                // Slot i is filled from the i-th e-mail when the list has that many; otherwise two
                // empty fields keep the slot's width. Entries beyond COUNT_EMAIL are not written.
                if (contact.getLEmailAddress() != null && contact.getLEmailAddress().size() > i) {
                    sb.append(csvField(contact.getLEmailAddress().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLEmailAddress().get(i).getEmailAddress())).append(",");
                } else {
                    sb.append(",").append(",");
                }
            }

            //Chat
            for (int i = 0; i < COUNT_CHAT; i++) {
                // Chat slots are three columns wide, and the entry's type text fills both the Type
                // and the Service columns.
                if (contact.getLChatAddress() != null && contact.getLChatAddress().size() > i) {
                    sb.append(csvField(contact.getLChatAddress().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLChatAddress().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLChatAddress().get(i).getChatAddress())).append(",");
                } else {
                    sb.append(",").append(",").append(",");
                }
            }

            //Phone
            for (int i = 0; i < COUNT_PHONE; i++) {
                if (contact.getLPhoneNumber() != null && contact.getLPhoneNumber().size() > i) {
                    sb.append(csvField(contact.getLPhoneNumber().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLPhoneNumber().get(i).getNumber())).append(",");
                } else {
                    sb.append(",").append(",");
                }
            }

            //Address
            for (int i = 0; i < COUNT_ADDRESS; i++) {
                // Address slots are nine columns wide. Each part is written only when non-null,
                // and Extended Address is always empty.
                if (contact.getLAddress() != null && contact.getLAddress().size() > i) {
                    sb.append(csvField(contact.getLAddress().get(i).getSType())).append(",");
                    //Formatted
                    if (contact.getLAddress().get(i).getAddress() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getAddress())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Street
                    if (contact.getLAddress().get(i).getStreet() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getStreet())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //City
                    if (contact.getLAddress().get(i).getCity() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getCity())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //PO Box
                    if (contact.getLAddress().get(i).getPobox() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getPobox())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Region
                    if (contact.getLAddress().get(i).getRegion() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getRegion())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Postal Code
                    if (contact.getLAddress().get(i).getPostCode() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getPostCode())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Country
                    if (contact.getLAddress().get(i).getCountry() != null) {
                        sb.append(csvField(contact.getLAddress().get(i).getCountry())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Extended Address
                    sb.append("").append(",");
                } else {
                    // Nine commas stand in for the nine columns of an absent address.
                    sb.append(",").append(",").append(",").append(",").append(",").append(",").append(",").append(",").append(",");
                }
            }

            //Organization
            for (int i = 0; i < COUNT_ORGANIZATION; i++) {
                // Organization slots are eight columns wide. Type, company and title come from the
                // entry, and the other five columns stay empty.
                if (contact.getLOrganizations() != null && contact.getLOrganizations().size() > i) {
                    sb.append(csvField(contact.getLOrganizations().get(i).getSType())).append(",");
                    //Name
                    if (contact.getLOrganizations().get(i).getCompany() != null) {
                        sb.append(csvField(contact.getLOrganizations().get(i).getCompany())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Yomi Name
                    sb.append("").append(",");

                    //Title
                    if (contact.getLOrganizations().get(i).getTitle() != null) {
                        sb.append(csvField(contact.getLOrganizations().get(i).getTitle())).append(",");
                    } else {
                        sb.append(",");
                    }
                    //Department
                    sb.append("").append(",");
                    //Symbol
                    sb.append("").append(",");
                    //Location
                    sb.append("").append(",");
                    //Job Description
                    sb.append("").append(",");
                } else {
                    // Eight commas stand in for the eight columns of an absent organization.
                    sb.append(",").append(",").append(",").append(",").append(",").append(",").append(",").append(",");
                }
            }

            //Website
            for (int i = 0; i < COUNT_WEBSITE; i++) {
                if (contact.getLWebsite() != null && contact.getLWebsite().size() > i) {
                    sb.append(csvField(contact.getLWebsite().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLWebsite().get(i).getURL())).append(",");
                } else {
                    sb.append(",").append(",");
                }
            }

            //Event
            for (int i = 0; i < COUNT_EVENT; i++) {
                // The list is read after the birthday removal above, so the date already written
                // in the Birthday column is not repeated here.
                if (contact.getLEvent() != null && contact.getLEvent().size() > i) {
                    sb.append(csvField(contact.getLEvent().get(i).getSType())).append(",");
                    sb.append(csvField(contact.getLEvent().get(i).getStartDate())).append(",");
                } else {
                    sb.append(",").append(",");
                }
            }
        } catch (Exception e) {
            // The line built so far is still returned with N_CODE appended; it then has fewer
            // commas than the header has columns.
            e.printStackTrace();
        }
        // Removes CRLF and LF from inside values so each contact stays on one physical line, which
        // executeImport's readLine loop depends on. A single N_CODE then ends the line.
        String tmp = sb.toString().replaceAll(N_CODE, "").replaceAll("\n", "");
        return tmp + N_CODE;
    }


    /**
     * Returns the written file's path, an empty string when lContact is null, or null when writing
     * fails. Contacts flagged by isIndexFlag are skipped, and the others are reloaded by id
     * through ContactUtility.getContact before rendering, so the entries in the list only need
     * their ids.
     */
    public static String executeBackUp(Context context, List<Contact> lContact, String accountName, ProgressDialog progDailog) {
        String filepath = "";
        if (lContact != null) {
            try {
                CommonUtility.createDirectory(accountName);

                StringBuffer buff = new StringBuffer();
                buff.append(getHeaderStr());

                // The maximum is the full list size, index-flagged entries included. Progress is
                // set to the loop index i, so it reaches at most size minus one.
                progDailog.setMax(lContact.size());
                //get backup string
                for (int i = 0; i < lContact.size(); i++) {
                    if (!lContact.get(i).isIndexFlag()) {
                        Contact contact = ContactUtility.getContact(context, lContact.get(i).getId());
                        buff.append(getBackupStr(contact));
                        progDailog.setProgress(i);
                    }
                }
                //create backup file;
                Date date = new Date();
                // The file name is backup_, a timestamp, an underscore, lContact.size() and .csv.
                // getBackupFileList and executeImport read the count back from the part after the
                // last underscore, and that count includes any skipped entries.
                filepath = Environment.getExternalStorageDirectory()
                        + "/gphonebook/backup_"
                        + DateFormat.format("yyyyMMddkkmm", date.getTime()).toString()
                        + "_"
                        + String.valueOf(lContact.size())
                        + ".csv";
                File f = new File(filepath);
                // A file with the same name, meaning the same minute and count, is deleted first
                // because the stream below opens in append mode and would otherwise add to it.
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f, true);
                    // Shift-JIS here has to match the charset executeImport reads with, or
                    // non-ASCII text will not survive the round trip.
                    OutputStreamWriter writer = new OutputStreamWriter(fos, "Shift-JIS");
                    BufferedWriter bw = new BufferedWriter(writer);
                    bw.write(buff.toString());
                    bw.flush();
                    bw.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A null path tells the caller that the write failed, and the outer catch does
                    // the same for failures that happen earlier.
                    filepath = null;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                filepath = null;
            }

        }
        return filepath;
    }

    /**
     * Get back up Files
     */
    public static List<BackupData> getBackupFileList(String accountName) {
        // Stays null, not an empty list, when the folder is missing or holds no matching files.
        List<BackupData> lBackupData = null;
        try {
            // Looks in a folder named by accountName directly under external storage.
            File root = new File(Environment.getExternalStorageDirectory(), accountName);
            if (!root.exists()) {
                return null;
            }
            File[] list = root.listFiles();
            int id = 0;
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    // Any regular file whose name contains CONTACT_FILENAME is listed. Ids count
                    // only the listed files, starting at 0, in the order listFiles returns them.
                    if (list[i].getName().indexOf(CONTACT_FILENAME) == -1) {
                        continue;
                    }
                    if (lBackupData == null) {
                        lBackupData = new ArrayList<BackupData>();
                    }
                    String path = list[i].getPath();
                    String fileName = CommonUtility.getFileName(path);
                    // For a name such as backup_<stamp>_42.csv, dropping .csv and splitting on
                    // underscores gives backup, the stamp and 42. The stamp becomes the date, and
                    // 42 becomes the count when checkNumber accepts it.
                    String tmp = fileName.replaceAll(".csv", "");
                    String[] splits = tmp.split("_");
                    BackupData backupData = new BackupData();
                    backupData.setPath(path);
                    backupData.setFilename(fileName);
                    backupData.setId(id);
                    backupData.setKind(0);
                    if (splits != null) {
                        if (splits.length > 1) {
                            backupData.setDate(splits[1]);
                            if (CommonUtility.checkNumber(splits[2])) {
                                backupData.setCount(Integer.valueOf(splits[2]));
                            }
                        }
                    }
                    lBackupData.add(backupData);
                    id++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lBackupData;
    }

    /**
     * Splits one line of the backup file into its fields. A field that starts with a double quote runs to
     * its closing quote, commas included, and a doubled quote inside it stands for one. The empty field
     * after the line's last comma is not counted.
     */
    protected static String[] splitLine(String line) {
        // Example: the input "a,""b""",c, yields a,"b" and c. The opening quote turns quoting on,
        // each doubled quote adds one quote, the lone closing quote turns quoting off, and commas
        // outside quotes end fields.
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Inside quotes, a quote followed by another quote is an escaped quote: one is kept,
            // and i steps past the second.
            if (quoted && c == '"' && line.startsWith("\"", i + 1)) {
                field.append(c);
                i++;
            } else if (c == '"' && (quoted || field.length() == 0)) {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // A final field that has no closing comma is kept only if it is non-empty. This lets the
        // header, which ends in Event 3 - Value, still give 119 fields.
        if (field.length() > 0) {
            fields.add(field.toString());
        }
        return fields.toArray(new String[0]);
    }

    /**
     * Import contacts from a backup CSV file into the target account.
     */
    public static void executeImport(Context context, String path, Account target, ProgressDialog progressDialog) {
        // Every failure is caught and printed, and nothing is reported to the caller; contacts
        // inserted before the failure stay in the account.
        try {
            FileInputStream fis = new FileInputStream(path);
            InputStreamReader isr = new InputStreamReader(fis, "Shift-JIS");
            BufferedReader br = new BufferedReader(isr);

            try {
                // The progress maximum comes from the text after the last underscore in the path,
                // so a name ending _42.csv gives 42. A path whose last part is not numeric leaves
                // the maximum unchanged.
                String[] splits = path.split("_");
                if (splits != null) {
                    if (splits.length > 0) {
                        String count = splits[splits.length - 1].replaceAll(".csv", "");
                        if (CommonUtility.checkNumber(count)) {
                            progressDialog.setMax(Integer.valueOf(count));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Existing groups are loaded once and extended as groups are created, so a group name
            // that appears in many rows is inserted only once.
            List<Group> lGroup = GroupUtility.getOSGroups(context, null, CommonUtility.getMyContactsId(context), CommonUtility.getStarredId(context), false);
            String str = "";
            int counter = 0;
            while ((str = br.readLine()) != null) {
                if (counter > 0) {
                    String[] ss = splitLine(str);
                    // Rows written by getBackupStr split into 119 fields. A row of 118 is also
                    // taken, one whose final field is empty and has no closing comma. Rows of any
                    // other width are skipped without notice.
                    if (ss != null && (ss.length == 119 || ss.length == 118)) {
                        boolean hasValue = false;
                        Contact contact = new Contact();
                        contact.setAccountName(target.getAccountName());
                        contact.setAccountType(target.getAccountType());
                        // Column indices follow the HEADER order. Columns 0, 4 and 6 and the
                        // columns written empty on backup are never read back.
                        if (!CommonUtility.checkSpace(ss[1])) {
                            contact.setName(ss[1]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[2])) {
                            contact.setMiddleName(ss[2]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[3])) {
                            contact.setFamilyName(ss[3]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[5])) {
                            contact.setPhoneticName(ss[5]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[7])) {
                            contact.setPhoneticFamilyName(ss[7]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[8])) {
                            contact.setPrefix(ss[8]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[9])) {
                            contact.setSuffix(ss[9]);
                            hasValue = true;
                        }
                        if (!CommonUtility.checkSpace(ss[11])) {
                            // The nickname column is restored as one nickname entry of type 1 with
                            // an empty label.
                            contact.setLNickname(-1l, ss[11], 1, "");
                            hasValue = true;
                        }

                        //Birthday (event type 3)
                        if (!CommonUtility.checkSpace(ss[14])) {
                            // Column 14 becomes an event of type 3, the same type that
                            // getBackupStr moved into this column.
                            contact.setLEvent(-1l, ss[14], 3, "");
                            hasValue = true;
                        }


                        if (!CommonUtility.checkSpace(ss[25])) {
                            contact.setNotes(ss[25]);
                            hasValue = true;
                        }

                        if (!CommonUtility.checkSpace(ss[26])) {
                            // The column is split back on GROUP_DIVIDER, which undoes the join in
                            // getBackupStr.
                            String[] groups = ss[26].split(GROUP_DIVIDER);

                            for (int i = 0; i < groups.length; i++) {

                                if (lGroup != null) {
                                    boolean hasGroup = false;
                                    for (int j = 0; j < lGroup.size(); j++) {
                                        // A group is reused only when its name and its account
                                        // name and type all match the target; a group with the
                                        // same name in another account is not used.
                                        if (lGroup.get(j).getName().equals(groups[i])) {
                                            if (TextUtils.equals(lGroup.get(j).getAccountName(), target.getAccountName()) && TextUtils.equals(lGroup.get(j).getAccountType(), target.getAccountType())) {
                                                contact.setLGroup(lGroup.get(j).getId(), -1l, lGroup.get(j).getName());
                                                hasGroup = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!hasGroup) {
                                        Group g = new Group();
                                        g.setAccountName(target.getAccountName());
                                        g.setAccountType(target.getAccountType());
                                        g.setName(groups[i]);
                                        // The new group's id is taken from the last path segment
                                        // of the URI that insertGroup returns. The group is added
                                        // to lGroup so that later names and rows reuse it.
                                        g.setId(Long.valueOf(GroupUtility.insertGroup(context, g).getLastPathSegment()));
                                        lGroup.add(g);
                                        contact.setLGroup(g.getId(), -1l, groups[i]);
                                    }
                                } else {
                                    // When no groups were loaded, the list is started with the
                                    // first created group, and later names go through the matching
                                    // branch above.
                                    Group g = new Group();
                                    g.setAccountName(target.getAccountName());
                                    g.setAccountType(target.getAccountType());
                                    g.setName(groups[i]);
                                    g.setId(Long.valueOf(GroupUtility.insertGroup(context, g).getLastPathSegment()));
                                    lGroup = new ArrayList<Group>();
                                    lGroup.add(g);
                                    contact.setLGroup(g.getId(), -1l, groups[i]);
                                }
                            }
                        }

                        // getTypeId kinds: 1 phone, 2 e-mail, 3 chat, 4 address, 5 organization, 6 website, 7 event;
                        // type 0 is a custom type whose label is kept
                        int index = 27;
                        // index starts at column 27, the first after Group Membership. It advances
                        // by each slot's width whether or not the slot held data, so chat, phone,
                        // address, organization, website and event start at 37, 46, 56, 83, 107
                        // and 113.
                        for (int i = 0; i < COUNT_EMAIL; i++) {
                            // Each slot is a type column followed by a value column. An entry is
                            // added only when the value column is non-blank.
                            if (!CommonUtility.checkSpace(ss[index + 1])) {
                                String label = "";
                                int type = ContactUtility.getTypeId(context, ss[index], 2);
                                if (type == 0) {
                                    label = ss[index];
                                }
                                contact.setLEmailAddress(-1l, ss[index + 1], type, label);
                                hasValue = true;
                            }
                            index += 2;
                        }

                        for (int i = 0; i < COUNT_CHAT; i++) {
                            // Chat slots are type, service and value. The value is read from the
                            // third column and the service column is ignored; the numeric type id
                            // is passed as text in both string parameters.
                            if (!CommonUtility.checkSpace(ss[index + 2])) {
                                int type = ContactUtility.getTypeId(context, ss[index], 3);
                                contact.setLChatAddress(-1l, ss[index + 2], String.valueOf(type), String.valueOf(type));
                                hasValue = true;
                            }
                            index += 3;
                        }

                        for (int i = 0; i < COUNT_PHONE; i++) {
                            if (!CommonUtility.checkSpace(ss[index + 1])) {
                                String label = "";
                                int type = ContactUtility.getTypeId(context, ss[index], 1);
                                if (type == 0) {
                                    label = ss[index];
                                }
                                contact.setLPhoneNumber(-1l, ss[index + 1], type, label);
                                hasValue = true;
                            }
                            index += 2;
                        }

                        for (int i = 0; i < COUNT_ADDRESS; i++) {
                            // An address is added only when its Formatted column is non-blank.
                            // Offsets 6, 5, 3, 2, 4 and 7 (postal code, region, city, street, PO
                            // box, country) are passed in that order, and Extended Address is not
                            // read.
                            if (!CommonUtility.checkSpace(ss[index + 1])) {
                                String label = "";
                                int type = ContactUtility.getTypeId(context, ss[index], 4);
                                if (type == 0) {
                                    label = ss[index];
                                }
                                contact.setLAddress(-1l, ss[index + 1], type, label, ss[index + 6], ss[index + 5], ss[index + 3], ss[index + 2], ss[index + 4], ss[index + 7], "");
                                hasValue = true;
                            }
                            index += 9;
                        }

                        for (int i = 0; i < COUNT_ORGANIZATION; i++) {
                            // An organization is added when either its Name column (offset 1) or
                            // its Title column (offset 3) is non-blank.
                            if (!CommonUtility.checkSpace(ss[index + 1]) || !CommonUtility.checkSpace(ss[index + 3])) {
                                String label = "";
                                int type = ContactUtility.getTypeId(context, ss[index], 5);
                                if (type == 0) {
                                    label = ss[index];
                                }
                                contact.setLOrganizations(-1l, ss[index + 1], ss[index + 3], type, label);
                                hasValue = true;
                            }
                            index += 8;
                        }

                        for (int i = 0; i < COUNT_WEBSITE; i++) {
                            if (!CommonUtility.checkSpace(ss[index + 1])) {
                                String label = "";
                                int type = ContactUtility.getTypeId(context, ss[index], 6);
                                if (type == 0) {
                                    label = ss[index];
                                }
                                contact.setLWebsite(-1l, ss[index + 1], type, label);
                                hasValue = true;
                            }
                            index += 2;
                        }

                        for (int i = 0; i < COUNT_EVENT; i++) {
                            // This bound check is what lets a 118-field row through: its last
                            // event value would be at index 118, which is absent, so that slot is
                            // skipped.
                            if ((index + 1) < ss.length) {
                                if (!CommonUtility.checkSpace(ss[index + 1])) {
                                    String label = "";
                                    int type = ContactUtility.getTypeId(context, ss[index], 7);
                                    if (type == 0) {
                                        label = ss[index];
                                    }
                                    contact.setLEvent(-1l, ss[index + 1], type, label);
                                    hasValue = true;
                                }
                            }
                            index += 2;
                        }

                        // A row is inserted only when at least one column yielded data, and
                        // progress moves only when a contact is inserted.
                        if (hasValue) {
                            ContactEditUtility.insertContact(context, contact);
                            progressDialog.setProgress(counter);
                        }
                    }
                }
                counter += 1;
            }

            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
