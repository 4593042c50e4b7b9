/*
 * Stores the app's receipts, payment vouchers, customers, items, a single company-details record
 * and a seeded currency list in one SQLite file, using Android's SQLiteOpenHelper. A fresh install
 * gets the whole current schema from createTables via onCreate. An older file is brought forward
 * by upgradeTables, which runs one guarded step per schema version and then calls createTables
 * again. Public methods open the database into the shared db field, run one query or write, and
 * close it again, so none of them relies on a connection another method left open. Stored amounts
 * come back as two-decimal strings through amountOf, and totals are summed in Java over the same
 * filters the list and search methods use.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import model.Customer;
import model.CompanyDetails;
import model.Item;
import model.PaymentVoucherRecord;
import model.Receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper resolves this name inside the app's databases directory; changing it opens
     * a new, empty database instead of the existing file.
     */
    private static final String DATABASE_NAME = "SQLiteDatabase.db";
    /**
     * The version is stored in the file. Raising it makes SQLiteOpenHelper call onUpgrade with the
     * stored value as oldVersion on the next open. So each schema change needs both a new step in
     * upgradeTables and the matching change in the CREATE strings that createTables runs for fresh
     * installs.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Shared by every method: each one reassigns it from getReadableDatabase before use and closes
     * it at the end, so between calls it refers to a closed database.
     */
    private SQLiteDatabase db;
    /**
     * Context kept from construction; insertPaymentVoucher uses it to build a Toast.
     */
    Context con;

    /**
     * SQLiteOpenHelper does not open or create the file here. That happens on the first
     * getReadableDatabase call, which is also when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        con = context;
    }

    /**
     * Runs only when the database file does not exist yet. The CREATE strings must therefore
     * already contain every column that older installs receive through the ALTER statements in
     * upgradeTables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Called when the file's stored version is below DATABASE_VERSION. SQLiteOpenHelper runs it
     * inside a transaction and records newVersion once it returns; because upgradeTables catches
     * its own SQLiteExceptions, the new version is recorded even when individual steps fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        upgradeTables(sqLiteDatabase, oldVersion, newVersion);
    }

    /**
     * Each ALTER below adds one column to a table that already exists in an older file. SQLite
     * throws a SQLiteException when the column is already present, and upgradeTables catches and
     * logs that.
     */
    private String addLogoSql = "ALTER TABLE COMPANYDETAILS " +
            " ADD COLUMN logo blob";
    /**
     * The declared type "string" contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB,
     * so SQLite gives a column added this way NUMERIC affinity. createReceiptsTableSql declares
     * the same column as TEXT.
     */
    private String addVoidSql = "ALTER TABLE RECEIPTS " +
            " ADD COLUMN voidme string";

    private String addReceiptSignatureSql = "ALTER TABLE RECEIPTS " +
            " ADD COLUMN signature string";

    private String addCompanySignatureSql = "ALTER TABLE COMPANYDETAILS " +
            " ADD COLUMN signature blob";

    private String addWebsiteSql = "ALTER TABLE COMPANYDETAILS " +
            " ADD COLUMN website string";

    private String addWhatsappSql = "ALTER TABLE COMPANYDETAILS " +
            " ADD COLUMN whatsappnumber string";

    /**
     * The table has no key column and is handled as a single row: getCompanyDetails inserts it on
     * demand, and the update methods rewrite every row with an empty where clause.
     */
    private String createCompanyTableSql = "CREATE TABLE COMPANYDETAILS " +
            "(companyname text, " +
            "personname text, " +
            "address text, " +
            "taxid text, " +
            "emailid text, " +
            "contactnumber text, " +
            "logo blob, " +
            "signature blob, " +
            "website text, " +
            "whatsappnumber text)";

    /**
     * The \t sequences are ordinary whitespace to SQLite. With AUTOINCREMENT, SQLite records the
     * highest id ever used in sqlite_sequence, so the id of a deleted receipt is never handed out
     * again. ramount is REAL and is read back through amountOf.
     */
    private String createReceiptsTableSql = "CREATE TABLE RECEIPTS (" +
            "id\t        INTEGER PRIMARY KEY AUTOINCREMENT," +
            "rdate\t    TEXT," +
            "rcurrency  TEXT," +
            "rtime\t    TEXT," +
            "rfrom\t    TEXT, " +
            "ramount\tREAL," +
            "rfor\t    TEXT," +
            "rby\t    TEXT," +
            "rmethod\tTEXT, " +
            "rfromid    TEXT, " +
            "voidme     TEXT," +
            "header     TEXT," +
            "footer     TEXT," +
            "signature blob);";

    /**
     * insertPaymentVoucher fills paidtoid with the same value as paidto. amount is REAL, like
     * ramount in RECEIPTS.
     */
    private String createPaymentVoucherTableSql = "CREATE TABLE PAYMENT_VOUCHER ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "pdate\tTEXT, " +
            " ptime\tTEXT, " +
            " paidby TEXT, " +
            " paidto TEXT, " +
            " amount REAL, " +
            " paidfor TEXT, " +
            " paidmethod TEXT, " +
            " paidtoid TEXT, " +
            " paidcurrency TEXT);";

    private String createCustomersTableSql = "CREATE TABLE CUSTOMERS (id\tINTEGER PRIMARY KEY AUTOINCREMENT," +
            "\tcname\tTEXT, cphone TEXT," +
            "\tcemail\tTEXT);";

    /**
     * Same column layout as CUSTOMERS. upgradeTables creates VENDORS only in its version-9 step;
     * createTables does not include it.
     */
    private String createVendorsTableSql = "CREATE TABLE VENDORS (id\tINTEGER PRIMARY KEY AUTOINCREMENT," +
            "\tcname\tTEXT, cphone TEXT," +
            "\tcemail\tTEXT);";


    /**
     * UnitPrice is TEXT, so item prices are stored and returned as strings. SQLite column names
     * are case-insensitive, which lets insertItem write itemname and unitprice while searchItems
     * reads ItemName and UnitPrice.
     */
    private String createItemsTableSql = "CREATE TABLE ITEMS ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " ItemName\tTEXT, " +
            " ItemDesc\tTEXT, " +
            " UnitPrice TEXT);";

    /**
     * Used only by the version-13 step of upgradeTables; fresh installs get header and footer from
     * createReceiptsTableSql.
     */
    private String addHeaderSql = "ALTER TABLE RECEIPTS " + " ADD COLUMN header string";
    private String addFooterSql = "ALTER TABLE RECEIPTS " + " ADD COLUMN footer string";


    /**
     * Holds one row per country, so an ISO code used by several countries appears on several rows.
     * getCurrencyIsoCodes uses DISTINCT for that reason, and getCurrencySymbol reads whichever
     * matching row comes last.
     */
    private String createCurrencyTableSql = "CREATE TABLE CURRENCY ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " ISO\tTEXT, " +
            " symbol\tTEXT, " +
            " code\tinteger, " +
            " currencydesc\tTEXT, " +
            " countryname TEXT)";

    /**
     * A single multi-row INSERT, so if any row fails, the whole statement fails and no currency is
     * inserted. The doubled quote in Côte d''Ivoire is SQL's escape for an apostrophe inside a
     * literal, and two rows store NULL as their symbol. Running it twice would duplicate every
     * row. Both callers therefore run it right after the CURRENCY CREATE in the same try, so it is
     * skipped whenever that CREATE fails because the table exists.
     */
    private String insertCurrenciesSql = "INSERT INTO currency (iso,symbol,code,currencydesc,countryname) VALUES " +
            " ('AED','د.إ',784,'UAE Dirham','UAE'), " +
            " ('AFN','Af',971,'Afghani','Afghanistan'), " +
            " ('ALL','L',8,'Lek','Albania'), " +
            " ('AMD','Դ',51,'Armenian Dram','Armenia'), " +
            " ('AOA','Kz',973,'Kwanza','Angola'), " +
            " ('ARS','$',32,'Argentine Peso','Argentina'), " +
            " ('AUD','$',36,'Australian Dollar','Australia'), " +
            " ('AUD','$',36,'Australian Dollar','Kiribati'), " +
            " ('AUD','$',36,'Australian Dollar','Coconut Islands'), " +
            " ('AUD','$',36,'Australian Dollar','Nauru'), " +
            " ('AUD','$',36,'Australian Dollar','Tuvalu'), " +
            " ('AWG','ƒ',533,'Aruban Guilder/Florin','Aruba'), " +
            " ('AZN','ман',944,'Azerbaijanian Manat','Azerbaijan'), " +
            " ('BAM','КМ',977,'Konvertibilna Marka','Bosnia and Herzegovina'), " +
            " ('BBD','$',52,'Barbados Dollar','Barbados'), " +
            " ('BDT','৳',50,'Taka','Bangladesh'), " +
            " ('BGN','лв',975,'Bulgarian Lev','Bulgaria'), " +
            " ('BHD','ب.د',48,'Bahraini Dinar','Bahrain'), " +
            " ('BIF','₣',108,'Burundi Franc','Burundi'), " +
            " ('BMD','$',60,'Bermudian Dollar','Bermuda'), " +
            " ('BND','$',96,'Brunei Dollar','Brunei'), " +
            " ('BOB','Bs.',68,'Boliviano','Bolivia'), " +
            " ('BRL','R$',986,'Brazilian Real','Brazil'), " +
            " ('BSD','$',44,'Bahamian Dollar','Bahamas'), " +
            " ('BTN','Nu',64,'Ngultrum','Bhutan'), " +
            " ('BWP','P',72,'Pula','Botswana'), " +
            " ('BYN','Br',933,'Belarusian Ruble','Belarus'), " +
            " ('BZD','$',84,'Belize Dollar','Belize'), " +
            " ('CAD','$',124,'Canadian Dollar','Canada'), " +
            " ('CDF','₣',976,'Congolese Franc','Congo (Kinshasa)'), " +
            " ('CHF','₣',756,'Swiss Franc','Lichtenstein'), " +
            " ('CHF','₣',756,'Swiss Franc','Switzerland'), " +
            " ('CLP','$',152,'Chilean Peso','Chile'), " +
            " ('CNY','¥',156,'Yuan','China'), " +
            " ('COP','$',170,'Colombian Peso','Colombia'), " +
            " ('CRC','₡',188,'Costa Rican Colon','Costa Rica'), " +
            " ('CUP','$',192,'Cuban Peso','Cuba'), " +
            " ('CVE','$',132,'Cape Verde Escudo','Cape Verde'), " +
            " ('CZK','Kč',203,'Czech Koruna','Czech Republic'), " +
            " ('DJF','₣',262,'Djibouti Franc','Djibouti'), " +
            " ('DKK','kr',208,'Danish Krone','Denmark'), " +
            " ('DOP','$',214,'Dominican Peso','Dominican Republic'), " +
            " ('DZD','د.ج',12,'Algerian Dinar','Algeria'), " +
            " ('EGP','£',818,'Egyptian Pound','Egypt'), " +
            " ('ERN','Nfk',232,'Nakfa','Eritrea'), " +
            " ('ETB','ETB',230,'Ethiopian Birr','Ethiopia'), " +
            " ('EUR','€',978,'Euro','Akrotiri and Dhekelia'), " +
            " ('EUR','€',978,'Euro','Andorra'), " +
            " ('EUR','€',978,'Euro','Austria'), " +
            " ('EUR','€',978,'Euro','Belgium'), " +
            " ('EUR','€',978,'Euro','Cyprus'), " +
            " ('EUR','€',978,'Euro','Estonia'), " +
            " ('EUR','€',978,'Euro','Finland'), " +
            " ('EUR','€',978,'Euro','France'), " +
            " ('EUR','€',978,'Euro','Germany'), " +
            " ('EUR','€',978,'Euro','Greece'), " +
            " ('EUR','€',978,'Euro','Ireland'), " +
            " ('EUR','€',978,'Euro','Italy'), " +
            " ('EUR','€',978,'Euro','Kosovo'), " +
            " ('EUR','€',978,'Euro','Latvia'), " +
            " ('EUR','€',978,'Euro','Lithuania'), " +
            " ('EUR','€',978,'Euro','Luxembourg'), " +
            " ('EUR','€',978,'Euro','Malta'), " +
            " ('EUR','€',978,'Euro','Monaco'), " +
            " ('EUR','€',978,'Euro','Montenegro'), " +
            " ('EUR','€',978,'Euro','Netherlands'), " +
            " ('EUR','€',978,'Euro','Portugal'), " +
            " ('EUR','€',978,'Euro','San-Marino'), " +
            " ('EUR','€',978,'Euro','Slovakia'), " +
            " ('EUR','€',978,'Euro','Slovenia'), " +
            " ('EUR','€',978,'Euro','Spain'), " +
            " ('EUR','€',978,'Euro','Vatican'), " +
            " ('FJD','$',242,'Fiji Dollar','Fiji'), " +
            " ('FKP','£',238,'Falkland Islands Pound','Falkland Islands'), " +
            " ('GBP','£',826,'Pound Sterling','Alderney'), " +
            " ('GBP','£',826,'Pound Sterling','British Indian Ocean Territory'), " +
            " ('GBP','£',826,'Pound Sterling','Great Britain'), " +
            " ('GBP','£',826,'Pound Sterling','Isle of Maine'), " +
            " ('GEL','ლ',981,'Lari','Georgia'), " +
            " ('GEL','ლ',981,'Lari','South Ossetia'), " +
            " ('GHS','₵',936,'Cedi','Ghana'), " +
            " ('GIP','£',292,'Gibraltar Pound','Gibraltar'), " +
            " ('GMD','D',270,'Dalasi','Gambia'), " +
            " ('GNF','₣',324,'Guinea Franc','Guinea'), " +
            " ('GTQ','Q',320,'Quetzal','Guatemala'), " +
            " ('GYD','$',328,'Guyana Dollar','Guyana'), " +
            " ('HKD','$',344,'Hong Kong Dollar','Hong Kong'), " +
            " ('HNL','L',340,'Lempira','Honduras'), " +
            " ('HRK','Kn',191,'Croatian Kuna','Croatia'), " +
            " ('HTG','G',332,'Gourde','Haiti'), " +
            " ('HUF','Ft',348,'Forint','Hungary'), " +
            " ('IDR','Rp',360,'Rupiah','Indonesia'), " +
            " ('ILS','₪',376,'New Israeli Shekel','Israel'), " +
            " ('ILS','₪',376,'New Israeli Shekel','Palestine'), " +
            " ('INR','₹',356,'Indian Rupee','India'), " +
            " ('IQD','ع.د',368,'Iraqi Dinar','Iraq'), " +
            " ('IRR','﷼',364,'Iranian Rial','Iran'), " +
            " ('ISK','Kr',352,'Iceland Krona','Iceland'), " +
            " ('JMD','$',388,'Jamaican Dollar','Jamaica'), " +
            " ('JOD','د.ا',400,'Jordanian Dinar','Jordan'), " +
            " ('JPY','¥',392,'Yen','Japan'), " +
            " ('KES','Sh',404,'Kenyan Shilling','Kenya'), " +
            " ('KGS','KGS',417,'Som','Kyrgyzstan'), " +
            " ('KHR','៛',116,'Riel','Cambodia'), " +
            " ('KPW','₩',408,'North Korean Won','North Korea'), " +
            " ('KRW','₩',410,'South Korean Won','South Korea'), " +
            " ('KWD','د.ك',414,'Kuwaiti Dinar','Kuwait'), " +
            " ('KYD','$',136,'Cayman Islands Dollar','Cayman Islands'), " +
            " ('KZT','〒',398,'Tenge','Kazakhstan'), " +
            " ('LAK','₭',418,'Kip','Laos'), " +
            " ('LBP','ل.ل',422,'Lebanese Pound','Lebanon'), " +
            " ('LKR','Rs',144,'Sri Lanka Rupee','Sri Lanka'), " +
            " ('LRD','$',430,'Liberian Dollar','Liberia'), " +
            " ('LSL','L',426,'Loti','Lesotho'), " +
            " ('LYD','ل.د',434,'Libyan Dinar','Libya'), " +
            " ('MAD','د.م.',504,'Moroccan Dirham','Morocco'), " +
            " ('MDL','L',498,'Moldovan Leu','Moldova'), " +
            " ('MGA',NULL,969,'Malagasy Ariary','Madagascar'), " +
            " ('MKD','ден',807,'Denar','Macedonia'), " +
            " ('MMK','K',104,'Kyat','Myanmar (Burma)'), " +
            " ('MNT','₮',496,'Tugrik','Mongolia'), " +
            " ('MOP','P',446,'Pataca','Macao'), " +
            " ('MRU','UM',929,'Ouguiya','Mauritania'), " +
            " ('MUR','₨',480,'Mauritius Rupee','Mauritius'), " +
            " ('MVR','ރ.',462,'Rufiyaa','Maldives'), " +
            " ('MWK','MK',454,'Kwacha','Malawi'), " +
            " ('MXN','$',484,'Mexican Peso','Mexico'), " +
            " ('MYR','RM',458,'Malaysian Ringgit','Malaysia'), " +
            " ('MZN','MTn',943,'Metical','Mozambique'), " +
            " ('NAD','$',516,'Namibia Dollar','Namibia'), " +
            " ('NGN','₦',566,'Naira','Nigeria'), " +
            " ('NIO','C$',558,'Cordoba Oro','Nicaragua'), " +
            " ('NOK','kr',578,'Norwegian Krone','Norway'), " +
            " ('NPR','₨',524,'Nepalese Rupee','Nepal'), " +
            " ('NZD','$',554,'New Zealand Dollar','Cook Islands'), " +
            " ('NZD','$',554,'New Zealand Dollar','New Zealand'), " +
            " ('NZD','$',554,'New Zealand Dollar','Niue'), " +
            " ('NZD','$',554,'New Zealand Dollar','Pitcairn Island'), " +
            " ('OMR','ر.ع.',512,'Rial Omani','Oman'), " +
            " ('PAB','B/.',590,'Balboa','Panama'), " +
            " ('PEN','S/.',604,'Nuevo Sol','Peru'), " +
            " ('PGK','K',598,'Kina','Papua New Guinea'), " +
            " ('PHP','₱',608,'Philippine Peso','Philippines'), " +
            " ('PKR','₨',586,'Pakistan Rupee','Pakistan'), " +
            " ('PLN','zł',985,'PZloty','Poland'), " +
            " ('PYG','₲',600,'Guarani','Paraguay'), " +
            " ('QAR','ر.ق',634,'Qatari Rial','Qatar'), " +
            " ('RON','L',946,'Leu','Romania'), " +
            " ('RSD','din',941,'Serbian Dinar','Kosovo'), " +
            " ('RSD','din',941,'Serbian Dinar','Serbia'), " +
            " ('RUB','р.',643,'Russian Ruble','Russia'), " +
            " ('RUB','р.',643,'Russian Ruble','South Ossetia'), " +
            " ('RWF','₣',646,'Rwanda Franc','Rwanda'), " +
            " ('SAR','ر.س',682,'Saudi Riyal','Saudi Arabia'), " +
            " ('SBD','$',90,'Solomon Islands Dollar','Solomon Islands'), " +
            " ('SCR','₨',690,'Seychelles Rupee','Seychelles'), " +
            " ('SDG','£',938,'Sudanese Pound','Sudan'), " +
            " ('SEK','kr',752,'Swedish Krona','Sweden'), " +
            " ('SGD','$',702,'Singapore Dollar','Singapore'), " +
            " ('SHP','£',654,'Saint Helena Pound','Ascension Island'), " +
            " ('SHP','£',654,'Saint Helena Pound','Saint Helena'), " +
            " ('SHP','£',654,'Saint Helena Pound','Tristan da Cunha'), " +
            " ('SLL','Le',694,'Leone','Sierra Leone'), " +
            " ('SOS','Sh',706,'Somali Shilling','Somalia'), " +
            " ('SRD','$',968,'Suriname Dollar','Suriname'), " +
            " ('STN','Db',930,'Dobra','Sao Tome and Principe'), " +
            " ('SYP','ل.س',760,'Syrian Pound','Syria'), " +
            " ('SZL','L',748,'Lilangeni','Swaziland'), " +
            " ('THB','฿',764,'Baht','Thailand'), " +
            " ('TJS','ЅМ',972,'Somoni','Tajikistan'), " +
            " ('TMT','m',934,'Manat','Turkmenistan'), " +
            " ('TND','د.ت',788,'Tunisian Dinar','Tunisia'), " +
            " ('TOP','T$',776,'Pa’anga','Tonga'), " +
            " ('TRY','₤',949,'Turkish Lira','North Cyprus'), " +
            " ('TRY','₤',949,'Turkish Lira','Turkey'), " +
            " ('TTD','$',780,'Trinidad and Tobago Dollar','Trinidad and Tobago'), " +
            " ('TWD','$',901,'Taiwan Dollar','Taiwan'), " +
            " ('TZS','Sh',834,'Tanzanian Shilling','Tanzania'), " +
            " ('UAH','₴',980,'Hryvnia','Ukraine'), " +
            " ('UGX','Sh',800,'Uganda Shilling','Uganda'), " +
            " ('USD','$',840,'US Dollar','American Samoa'), " +
            " ('USD','$',840,'US Dollar','British Indian Ocean Territory'), " +
            " ('USD','$',840,'US Dollar','British Virgin Islands'), " +
            " ('USD','$',840,'US Dollar','Guam'), " +
            " ('USD','$',840,'US Dollar','Haiti'), " +
            " ('USD','$',840,'US Dollar','Marshall Islands'), " +
            " ('USD','$',840,'US Dollar','Micronesia'), " +
            " ('USD','$',840,'US Dollar','Northern Mariana Islands'), " +
            " ('USD','$',840,'US Dollar','Pacific Remote islands'), " +
            " ('USD','$',840,'US Dollar','Palau'), " +
            " ('USD','$',840,'US Dollar','Panama'), " +
            " ('USD','$',840,'US Dollar','Puerto Rico'), " +
            " ('USD','$',840,'US Dollar','Turks and Caicos Islands'), " +
            " ('USD','$',840,'US Dollar','United States of America'), " +
            " ('USD','$',840,'US Dollar','US Virgin Islands'), " +
            " ('UYU','$',858,'Peso Uruguayo','Uruguay'), " +
            " ('UZS',NULL,860,'Uzbekistan Sum','Uzbekistan'), " +
            " ('VEF','Bs F',937,'Bolivar Fuerte','Venezuela'), " +
            " ('VND','₫',704,'Dong','Vietnam'), " +
            " ('VUV','Vt',548,'Vatu','Vanuatu'), " +
            " ('WST','T',882,'Tala','Samoa'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Benin'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Burkina Faso'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Cameroon'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Central African Republic'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Chad'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Congo (Brazzaville)'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Côte d''Ivoire'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Equatorial Guinea'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Gabon'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Guinea-Bissau'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Mali'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Niger'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Senegal'), " +
            " ('XAF','₣',950,'CFA Franc BCEAO','Togo'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Anguilla'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Antigua and Barbuda'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Dominica'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Grenada'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Montserrat'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Saint Kitts and Nevis'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Saint Lucia'), " +
            " ('XCD','$',951,'East Caribbean Dollar','Saint Vincent and Grenadine'), " +
            " ('XPF','₣',953,'CFP Franc','French Polynesia'), " +
            " ('XPF','₣',953,'CFP Franc','New Caledonia'), " +
            " ('XPF','₣',953,'CFP Franc','Wallis and Futuna'), " +
            " ('YER','﷼',886,'Yemeni Rial','Yemen'), " +
            " ('ZAR','R',710,'Rand','Lesotho'), " +
            " ('ZAR','R',710,'Rand','Namibia'), " +
            " ('ZAR','R',710,'Rand','South Africa'), " +
            " ('ZMW','ZK',967,'Zambian Kwacha','Zambia'), " +
            " ('ZWL','$',932,'Zimbabwe Dollar','Zimbabwe')";

    /**
     * All seven statements share one try, so the first failure ends the method. On a file where
     * RECEIPTS already exists, the first CREATE throws and nothing after it runs, including the
     * currency seeding.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            db.execSQL(createReceiptsTableSql);
            db.execSQL(createCompanyTableSql);
            db.execSQL(createCustomersTableSql);
            db.execSQL(createPaymentVoucherTableSql);
            db.execSQL(createItemsTableSql);
            db.execSQL(createCurrencyTableSql);
            db.execSQL(insertCurrenciesSql);
        } catch (SQLiteException ex) {
            Log.e("ContentValues", "Unable to create Table Receipts:", ex);
        }

    }

    /**
     * Steps run in ascending order whenever the stored version predates them, so an old file
     * replays every later step; for example, oldVersion 12 runs the steps for 13, 14, 15 and 16
     * and skips the rest. Each step has its own try, so a failing step is logged and later steps
     * still run, typically when its column or table is already there. Inside one step, the
     * statements after the failing one are skipped.
     */
    private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Receipts saved before version 5 keep NULL in the new rcurrency column.
        if (oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE RECEIPTS " +
                        "ADD COLUMN rcurrency string;");
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "Altering Currency column RECEIPTS: " + ex.getMessage());
            }
        }

        // CREATE TABLE without IF NOT EXISTS throws when the table exists, and the catch turns
        // that into a log line.
        if (oldVersion < 6) {
            try {
                db.execSQL(createCompanyTableSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "company details table created" + ex.getMessage());
            }
        }

        // The ALTER runs first, so if rfromid already exists, this step does not create CUSTOMERS.
        if (oldVersion < 7) {
            try {
                db.execSQL("ALTER TABLE RECEIPTS " + "ADD COLUMN rfromid string;");
                db.execSQL(createCustomersTableSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "Customer details table created" + ex.getMessage());
            }
        }

        if (oldVersion < 8) {
            try {
                db.execSQL(addLogoSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "add company logo" + ex.getMessage());
            }
        }

        // Same chaining as the version-7 step: VENDORS is created only when the PAYMENT_VOUCHER
        // CREATE succeeds.
        if (oldVersion < 9) {
            try {
                db.execSQL(createPaymentVoucherTableSql);
                db.execSQL(createVendorsTableSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "add company logo" + ex.getMessage());
            }
        }

        if (oldVersion < 10) {
            try {
                db.execSQL(addVoidSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "Void field added!" + ex.getMessage());
            }
        }

        if (oldVersion < 11) {
            try {
                db.execSQL(createItemsTableSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "items table added!" + ex.getMessage());
            }
        }

        // Same statement as the version-10 step. When that step has already added voidme, this one
        // throws on the duplicate column and only logs it.
        if (oldVersion < 12) {
            try {
                db.execSQL(addVoidSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "items table added!" + ex.getMessage());
            }
        }

        if (oldVersion < 13) {
            try {
                db.execSQL(addHeaderSql);
                db.execSQL(addFooterSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "header footer added!" + ex.getMessage());
            }
        }

        // Creation and seeding share a try, so currencies are inserted only when the table was
        // just created, and no duplicate rows appear.
        if (oldVersion < 14) {
            try{
                db.execSQL(createCurrencyTableSql);
                db.execSQL(insertCurrenciesSql);
            }  catch (SQLiteException ex) {
                Log.w("ContentValues", "header footer added!" + ex.getMessage());
            }
        }

        if (oldVersion < 15) {
            try {
                db.execSQL(addReceiptSignatureSql);
                db.execSQL(addCompanySignatureSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "signature in receipts added!" + ex.getMessage());
            }
        }

        // With DATABASE_VERSION at 15, onUpgrade only ever sees oldVersion 14 or lower, so this
        // step and the version-15 step run on every upgrade.
        if (oldVersion < 16) {
            try {
                db.execSQL(addWebsiteSql);
                db.execSQL(addWhatsappSql);
            } catch (SQLiteException ex) {
                Log.w("ContentValues", "signature in receipts added!" + ex.getMessage());
            }
        }


        // Re-runs the full schema script. A file that already has RECEIPTS makes it stop at its
        // first CREATE, as described at createTables.
        createTables(db);

    }

    /**
     * Hard delete by primary key. The id is bound as text, and SQLite applies the INTEGER column's
     * affinity for the comparison, so "7" matches row 7. An id with no row deletes nothing and
     * raises no error.
     */
    public void deletePaymentVoucher(FormRecord r) {

        db = this.getReadableDatabase();
        db.delete("Payment_Voucher", "ID = ?", new String[]{r.getId()});
        db.close();
    }

    /**
     * Returns each ISO code once, for example a single AUD for its five country rows. The order is
     * whatever SQLite yields, since the query has no ORDER BY.
     */
    public List<String> getCurrencyIsoCodes() {
        List<String> isoList = new ArrayList<String>();
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {
        }
        String query = "SELECT distinct iso FROM currency";
        Cursor c = db.rawQuery(query, null);

        // moveToFirst followed by the do/while visits every row once; an empty table leaves
        // isoList empty.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                String iso = c.getString(0);
                isoList.add(iso);
            } while (c.moveToNext());
            c.close();
        }
        c.close();
        db.close();

        return isoList;
    }

    /**
     * Newest customers come first: with ids 1, 2 and 3 the list is 3, 2, 1.
     */
    public ArrayList<Customer> getAllCustomers() {
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {

        }
        Cursor c = db.rawQuery("SELECT  * FROM CUSTOMERS order by id desc", null);

        ArrayList<Customer> list = new ArrayList<Customer>();
        if (c.getCount() > 0) {
            // A fresh cursor sits before the first row, so the moveToNext at the top of each of
            // the getCount iterations lands on rows 0 through count-1 in turn.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                Customer customer = new Customer();
                customer.setId(c.getString(c.getColumnIndex("id")));
                customer.setName(c.getString(c.getColumnIndex("cname")));
                customer.setPhone(c.getString(c.getColumnIndex("cphone")));
                customer.setEmail(c.getString(c.getColumnIndex("cemail")));
                list.add(customer);
            }
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Lists receipts newest first, voided ones included; those carry voidme '1' and an amount of
     * 0.00. Signature blobs are not loaded here; getReceipt reads them for a single receipt.
     */
    public ArrayList<Receipt> getAllReceipts() {

        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {
        }
        Cursor c = db.rawQuery("SELECT * FROM receipts order by id desc ", null);

        ArrayList<Receipt> list = new ArrayList<Receipt>();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                Receipt r = new Receipt();
                r.setId(c.getString(c.getColumnIndex("id")));
                r.setPayer(c.getString(c.getColumnIndex("rfrom")));
                r.setBy(c.getString(c.getColumnIndex("rby")));
                r.setDate(c.getString(c.getColumnIndex("rdate")));
                r.setTime(c.getString(c.getColumnIndex("rtime")));
                r.setAmount(amountOf(c, "ramount"));
                r.setPaymentMethod(c.getString(c.getColumnIndex("rmethod")));
                r.setFor(c.getString(c.getColumnIndex("rfor")));
                r.setCurrency(c.getString(c.getColumnIndex("rcurrency")));
                r.setVoidStatus(c.getString(c.getColumnIndex("voidme")));

                list.add(r);
            }
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * This query has no ORDER BY, unlike the receipt list, so vouchers come in whatever order
     * SQLite returns.
     */
    public ArrayList<PaymentVoucherRecord> getAllPaymentVouchers() {

        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {
        }
        Cursor c = db.rawQuery("SELECT * FROM PAYMENT_VOUCHER", null);

        ArrayList<PaymentVoucherRecord> list = new ArrayList<PaymentVoucherRecord>();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                PaymentVoucherRecord r = new PaymentVoucherRecord();
                r.setId(c.getString(c.getColumnIndex("id")));
                r.setDate((c.getString(c.getColumnIndex("pdate"))));
                r.setTime(c.getString(c.getColumnIndex("ptime")));
                r.setPaidBy(c.getString(c.getColumnIndex("paidby")));
                r.setPaidTo(c.getString(c.getColumnIndex("paidto")));
                r.setAmount(amountOf(c, "amount"));
                r.setCurrency(c.getString(c.getColumnIndex("paidcurrency")));
                r.setPaidToId(c.getString(c.getColumnIndex("paidtoid")));
                r.setPaidFor(c.getString(c.getColumnIndex("paidfor")));
                list.add(r);
            }
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Sums amount over every voucher in Java. The values come straight from getDouble, so the
     * total is not rounded to two places the way amountOf rounds each displayed amount.
     */
    public double getTotalPaymentAmount() {
        double sum = 0;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {

        }
        Cursor c = db.rawQuery("SELECT * FROM payment_voucher", null);
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                sum = sum + c.getDouble(c.getColumnIndex("amount"));
            }
        }
        c.close();
        db.close();
        return sum;
    }

    /**
     * Total over all receipts. Voided receipts add nothing because voidReceipt sets their ramount
     * to 0; for example, 100.00, 50.50 and a voided 20.00 give 150.5.
     */
    public double getTotalReceiptAmount() {
        double sum = 0;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {

        }
        Cursor c = db.rawQuery("SELECT * FROM receipts", null);
        ArrayList<Receipt> list = new ArrayList<Receipt>();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                sum = sum + c.getDouble(c.getColumnIndex("ramount"));
            }
        }
        c.close();
        db.close();
        return sum;
    }

    /**
     * max(id) on an empty table returns one row holding NULL, which getInt reads as 0, so the
     * first number is 1; a highest id of 41 gives 42. Because id is AUTOINCREMENT, deleting the
     * highest voucher makes this return a number lower than the id the next insert actually
     * receives.
     */
    public int getNextPaymentVoucherNumber() {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT max(id) FROM payment_voucher", null);
        int n = c.moveToFirst() ? c.getInt(0) + 1 : 1;
        c.close();
        db.close();
        return n;
    }

    /**
     * Takes the first row of the newest-first ordering, whose id is the current maximum, and adds
     * one; an empty table leaves n at 1. The same AUTOINCREMENT gap after a deletion applies as in
     * getNextPaymentVoucherNumber.
     */
    public int getNextReceiptNumber() {
        int n = 1;
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM RECEIPTS order by id desc", null);
        Receipt r = new Receipt();
        if (c.getCount() > 0) {
            c.moveToNext();
            r.setId(c.getString(c.getColumnIndex("id")));
            r.setPayer(c.getString(c.getColumnIndex("rfrom")));
            r.setBy(c.getString(c.getColumnIndex("rby")));
            // The id is read as text and parsed, so "41" becomes 42.
            n = 1 + Integer.valueOf(r.getId()).intValue();
        }
        c.close();
        db.close();
        return n;
    }

    /**
     * Returns an empty Receipt when no row has this id. Since id is the primary key, at most one
     * row matches and the loop runs at most once. Unlike the list and search methods, this one
     * also loads the signature blob.
     */
    public Receipt getReceipt(String id) {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM RECEIPTS where id = ?", new String[]{String.valueOf(id)});
        Receipt r = new Receipt();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                r.setId(c.getString(c.getColumnIndex("id")));
                r.setPayer(c.getString(c.getColumnIndex("rfrom")));
                r.setBy(c.getString(c.getColumnIndex("rby")));
                r.setDate(c.getString(c.getColumnIndex("rdate")));
                r.setTime(c.getString(c.getColumnIndex("rtime")));
                r.setAmount(amountOf(c, "ramount"));
                r.setPaymentMethod(c.getString(c.getColumnIndex("rmethod")));
                r.setFor(c.getString(c.getColumnIndex("rfor")));
                r.setCurrency(c.getString(c.getColumnIndex("rcurrency")));
                r.setVoidStatus(c.getString(c.getColumnIndex("voidme")));
                r.setSignature(c.getBlob(c.getColumnIndex("signature")));
            }

        }
        c.close();
        db.close();
        return r;
    }

    /**
     * Makes sure the single company row exists. On an empty table it inserts a row of empty
     * strings, with logo and signature left NULL, and returns those empty values. Later calls read
     * every row, each one overwriting r, so when several rows exist, the last one SQLite returns
     * wins.
     */
    public CompanyDetails getCompanyDetails() {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM CompanyDetails", null);
        CompanyDetails r = new CompanyDetails();
        // The insert goes through execSQL while cursor c, already counted at 0 rows, is left as it
        // is, so the reading loop below is skipped on this call.
        if (c.getCount() == 0) {
            db.execSQL("INSERT INTO companydetails (companyname,personname,address,taxid,emailid,contactnumber,website,whatsappnumber) VALUES" +
                    "('','','','','','','','')");
            r.setCompanyName("");
            r.setPersonName("");
            r.setAddress("");
            r.setTaxId("");
            r.setEmail("");
            r.setContact("");
            r.setWebsite("");
            r.setWhatsappNumber("");

        }
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                r.setCompanyName(c.getString(c.getColumnIndex("companyname")));
                r.setPersonName(c.getString(c.getColumnIndex("personname")));
                r.setAddress(c.getString(c.getColumnIndex("address")));
                r.setTaxId(c.getString(c.getColumnIndex("taxid")));
                r.setEmail(c.getString(c.getColumnIndex("emailid")));
                r.setContact(c.getString(c.getColumnIndex("contactnumber")));
                r.setLogo(c.getBlob(c.getColumnIndex("logo")));
                r.setSignature(c.getBlob(c.getColumnIndex("signature")));
                r.setWebsite(c.getString(c.getColumnIndex("website")));
                r.setWhatsappNumber(c.getString(c.getColumnIndex("whatsappnumber")));
            }
        }
        c.close();
        db.close();
        return r;
    }

    /**
     * Returns a Customer with no fields set when the id is not found.
     */
    public Customer getCustomer(String id) {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM customers where id = ?", new String[]{String.valueOf(id)});
        Customer customer = new Customer();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                customer.setId(c.getString(c.getColumnIndex("id")));
                customer.setName(c.getString(c.getColumnIndex("cname")));
                customer.setPhone(c.getString(c.getColumnIndex("cphone")));
                customer.setEmail(c.getString(c.getColumnIndex("cemail")));
            }

        }
        c.close();
        db.close();
        return customer;
    }

    /**
     * Fills a FormRecord, including paidmethod, from the single row with this primary key;
     * paidtoid is not read back. Returns an empty FormRecord when the id is not found.
     */
    public FormRecord getPaymentVoucher(String id) {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM payment_voucher where id = ?", new String[]{String.valueOf(id)});
        FormRecord fr = new FormRecord();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                fr.setPaidTo(c.getString(c.getColumnIndex("paidto")));
                fr.setId(c.getString(c.getColumnIndex("id")));
                fr.setPaidBy(c.getString(c.getColumnIndex("paidby")));
                fr.setPaidFor(c.getString(c.getColumnIndex("paidfor")));
                fr.setPaidMethod(c.getString(c.getColumnIndex("paidmethod")));
                fr.setAmount(amountOf(c, "amount"));
                fr.setDate(c.getString(c.getColumnIndex("pdate")));
                fr.setCurrency(c.getString(c.getColumnIndex("paidcurrency")));
                fr.setTime(c.getString(c.getColumnIndex("ptime")));
            }
        }
        c.close();
        db.close();
        return fr;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row. rfromid
     * receives the payer name, the same value as rfrom, and every new receipt starts with voidme
     * "0".
     */
    public long insertReceipt(Receipt r) {

        long rowid = -1;

        db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("rfrom", r.getPayer());
        values.put("rfromid", r.getPayer());
        values.put("rby", r.getBy());
        values.put("rfor", r.getFor());
        values.put("ramount", r.getAmount());
        values.put("rmethod", r.getPaymentMethod());
        values.put("rdate", r.getDate());
        values.put("rtime", r.getTime());
        values.put("rcurrency", r.getCurrency());
        values.put("voidme", "0");
        values.put("signature",r.getSignature());

        rowid = db.insert("RECEIPTS", null, values);
        db.close();
        return rowid;
    }

    /**
     * Returns the new customer's id, or -1 when the insert fails.
     */
    public long insertCustomer(Customer p) {

        long rowid = -1;

        db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("cname", p.getName());
        values.put("cphone", p.getPhone());
        values.put("cemail", p.getEmail());

        rowid = db.insert("Customers", null, values);
        db.close();
        return rowid;
    }

    /**
     * Lowercase column names work because SQLite matches column names without regard to case.
     * Returns the new id, or -1 on failure.
     */
    public long insertItem(Item p) {

        long rowid = -1;

        db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("itemname", p.getItemName());
        values.put("itemdesc", p.getItemDesc());
        values.put("unitprice", p.getUnitPrice());

        rowid = db.insert("Items", null, values);
        db.close();
        return rowid;
    }

    /**
     * Bound arguments follow the order of the column list, with the paid-to value given twice so
     * that it also fills paidtoid. execSQL returns nothing, so the new id is fetched with
     * last_insert_rowid(), which is tracked per connection and so has to run before close.
     */
    public long insertPaymentVoucher(FormRecord r) {
        db = this.getReadableDatabase();
        String s = "Insert into Payment_Voucher (paidto, paidtoid, paidby, paidfor, amount, paidmethod, pdate, ptime, paidcurrency) values " +
                "(?,?,?,?,?,?,?,?,?)";
        Object[] args = {
                r.getPaidTo(),
                r.getPaidTo(),
                r.getPaidBy(),
                r.getPaidFor(),
                r.getAmount(),
                r.getPaidMethod(),
                r.getDate(),
                r.getTime(),
                r.getCurrency()};


        // Logs only the statement text with its placeholders, not the bound values.
        Log.d("insert", s);
        Toast.makeText(con, s, Toast.LENGTH_LONG);
        db.execSQL(s, args);
        long rowid = DatabaseUtils.longForQuery(db, "SELECT last_insert_rowid()", null);

        db.close();
        return rowid;
    }

    /**
     * Prefix match on payer, issuer, amount, id and date, and substring match only on rfor. For
     * example, keyword "12" matches id 12 or 120, amount 12.5 or 1200.0 (REAL values are compared
     * through their text form), a date starting with "12", or a purpose containing "12". SQLite's
     * LIKE ignores ASCII case, and a % or _ in the keyword acts as a wildcard. An empty keyword
     * matches every row with at least one of the six columns non-NULL, and a null keyword becomes
     * the literal pattern "null%".
     */
    public ArrayList<Receipt> searchReceipts(String keyword, String sortField, String orderBy) {
        db = this.getReadableDatabase();
        String query = "SELECT  * FROM RECEIPTS " +
                "where ( rfrom like ?" +
                " or rby like ?" +
                " or ramount like ?" +
                " or rfor like ?" +
                " or id like ?" +
                " or rdate like ?) " +
                " order by id desc";
        String startsWith = keyword + "%";
        String[] args = {startsWith, startsWith, startsWith, "%" + keyword + "%", startsWith, startsWith};

        Log.d("query", query);

        ArrayList<Receipt> list = new ArrayList<Receipt>();
        Cursor cursor = db.rawQuery(query, args);

        // moveToFirst returns false when nothing matched, so the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                Receipt r = new Receipt();
                r.setId(cursor.getString(cursor.getColumnIndex("id")));
                r.setPayer(cursor.getString(cursor.getColumnIndex("rfrom")));
                r.setBy(cursor.getString(cursor.getColumnIndex("rby")));
                r.setDate(cursor.getString(cursor.getColumnIndex("rdate")));
                r.setTime(cursor.getString(cursor.getColumnIndex("rtime")));
                r.setAmount(amountOf(cursor, "ramount"));
                r.setPaymentMethod(cursor.getString(cursor.getColumnIndex("rmethod")));
                r.setFor(cursor.getString(cursor.getColumnIndex("rfor")));
                r.setCurrency(cursor.getString(cursor.getColumnIndex("rcurrency")));
                list.add(r);
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Writes every editable company field into every row, because an empty where clause adds no
     * WHERE. logo is overwritten with whatever u holds, null included. signature is left alone;
     * updateCompanySignature writes it.
     */
    public void updateCompanyDetails(CompanyDetails u) {
        db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("companyname", u.getCompanyName());
        values.put("personname", u.getPersonName());
        values.put("address", u.getAddress());
        values.put("taxid", u.getTaxId());
        values.put("emailid", u.getEmail());
        values.put("contactnumber", u.getContact());
        values.put("logo", u.getLogo());
        values.put("website", u.getWebsite());
        values.put("whatsappnumber",u.getWhatsappNumber());
        // On a table with no row yet, this changes nothing, so getCompanyDetails has to run first
        // on a new database.
        db.update("companydetails", values, "", null);
        db.close();
    }

    /**
     * Updates only the signature column of every company row. Any exception is caught and logged
     * under tag SQL, so the caller gets no indication that the update failed.
     */
    public void updateCompanySignature(CompanyDetails u) {
        try {
            db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("signature", u.getSignature());
            db.update("companydetails", values, "", null);
            db.close();
        }
        catch (Exception ex) {
            Log.d("SQL", ex.getMessage());
        }
    }

    /**
     * Binds the four values in placeholder order; an id with no row changes nothing and raises no
     * error.
     */
    public void updateCustomer(Customer u) {
        db = this.getReadableDatabase();
        String s = "update customers set cname = ?," +
                "cphone = ?, " +
                "cemail = ? " +
                " where id = ?";
        db.execSQL(s, new Object[]{u.getName(), u.getPhone(), u.getEmail(), u.getId()});
        db.close();
    }

    /**
     * Soft delete: sets voidme to '1' and ramount to 0. The receipt still appears in lists and
     * searches but adds nothing to getTotalReceiptAmount or sumFilteredReceipts, and this update
     * keeps no copy of the original amount.
     */
    public void voidReceipt(Receipt r) {
        db = this.getReadableDatabase();
        String sql = "update receipts set voidme = '1', ramount = 0 where id = ?";
        Log.d("void", sql);
        db.execSQL(sql, new Object[]{r.getId()});
        db.close();
    }

    /**
     * Returns the symbol of the last matching row, or "" when the code is unknown. For codes whose
     * row stores NULL, getString yields null instead. In the seed data, rows that share an ISO
     * code carry the same symbol, so which row wins does not change the result.
     */
    public String getCurrencySymbol(String iso) {
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException ex) {
        }
        String query = "SELECT  * FROM currency where iso = ?";
        String symbol = "";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(iso)});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    symbol = cursor.getString(cursor.getColumnIndex("symbol"));
                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        cursor.close();
        db.close();
        return symbol;
    }

    /**
     * Uses exactly the filter and bound patterns of searchReceipts, without its ordering, so the
     * sum covers the rows that search lists. For example, keyword "ac" matches rfrom "Acme" at
     * 100.00 by prefix and rfor "Back rent" at 25.50 by substring, for a total of 125.5.
     */
    public double sumFilteredReceipts(String keyword, String sortField, String orderBy) {
        double sum = 0;
        try {
            db = this.getReadableDatabase();
        }
        catch (SQLiteException ex) {

        }

        db = this.getReadableDatabase();
        String query = "SELECT  * FROM RECEIPTS " +
                "where ( rfrom like ?" +
                " or rby like ?" +
                " or ramount like ?" +
                " or rfor like ?" +
                " or id like ?" +
                " or rdate like ?) ";
        String startsWith = keyword + "%";
        String[] args = {startsWith, startsWith, startsWith, "%" + keyword + "%", startsWith, startsWith};

        Cursor c = db.rawQuery(query, args);
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                sum = sum + c.getDouble(c.getColumnIndex("ramount"));
            }
        }
        c.close();
        db.close();
        return sum;
    }

    /**
     * Same filter as searchPaymentVouchers: prefix on paidto, paidby, amount and id, and substring
     * on paidfor. The voucher date is not searched, whereas the receipt filters include rdate.
     */
    public double sumFilteredPaymentVouchers(String keyword, String sortField, String orderBy) {
        double sum = 0;
        try {
            db = this.getReadableDatabase();
        }
        catch (SQLiteException ex) {

        }

        db = this.getReadableDatabase();
        String query = "SELECT  * FROM Payment_voucher " +
                "where ( paidto like ?" +
                " or paidby like ?" +
                " or amount like ?" +
                " or paidfor like ?" +
                " or id like ?) ";
        String startsWith = keyword + "%";
        String[] args = {startsWith, startsWith, startsWith, "%" + keyword + "%", startsWith};

        Cursor c = db.rawQuery(query, args);
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                sum = sum + c.getDouble(c.getColumnIndex("amount"));
            }
        }
        c.close();
        db.close();
        return sum;
    }


    /**
     * Uses the same five patterns as sumFilteredPaymentVouchers. The query has no ORDER BY, so
     * results follow SQLite's order rather than newest first.
     */
    public ArrayList<PaymentVoucherRecord> searchPaymentVouchers(String keyword, String sortField, String orderBy) {
        db = this.getReadableDatabase();
        String query = "SELECT  * FROM Payment_voucher " +
                "where ( paidto like ?" +
                " or paidby like ?" +
                " or amount like ?" +
                " or paidfor like ?" +
                " or id like ?) ";
        String startsWith = keyword + "%";
        String[] args = {startsWith, startsWith, startsWith, "%" + keyword + "%", startsWith};

        Log.d("query", query);

        ArrayList<PaymentVoucherRecord> list = new ArrayList<PaymentVoucherRecord>();
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                PaymentVoucherRecord r = new PaymentVoucherRecord();
                r.setId(cursor.getString(cursor.getColumnIndex("id")));
                r.setPaidTo((cursor.getString(cursor.getColumnIndex("paidto"))));
                r.setPaidBy((cursor.getString(cursor.getColumnIndex("paidby"))));
                r.setDate((cursor.getString(cursor.getColumnIndex("pdate"))));
                r.setTime(cursor.getString(cursor.getColumnIndex("ptime")));
                r.setAmount(amountOf(cursor, "amount"));
                r.setPaidMethod(cursor.getString(cursor.getColumnIndex("paidmethod")));
                r.setPaidFor(cursor.getString(cursor.getColumnIndex("paidfor")));
                r.setCurrency(cursor.getString(cursor.getColumnIndex("paidcurrency")));
                list.add(r);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * Substring match on the customer name only, newest first. An empty keyword gives the pattern
     * %% and returns every customer whose name is not NULL.
     */
    public ArrayList<Customer> searchCustomers(String keyword, String sortField, String orderBy) {
        db = this.getReadableDatabase();

        String query = "SELECT  * FROM CUSTOMERS " +
                "where ( cname like ?) " +
                " order by ID Desc";

        Log.d("query", query);

        ArrayList<Customer> list = new ArrayList<Customer>();
        Cursor cursor = db.rawQuery(query, new String[]{"%" + keyword + "%"});

        if (cursor.moveToFirst()) {
            do {
                Customer r = new Customer();
                r.setId(cursor.getString(cursor.getColumnIndex("id")));
                r.setName(cursor.getString(cursor.getColumnIndex("cname")));
                r.setPhone(cursor.getString(cursor.getColumnIndex("cphone")));
                r.setEmail(cursor.getString(cursor.getColumnIndex("cemail")));
                list.add(r);
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Starting before the first row, while(moveToNext) visits each row once and leaves the list
     * empty when nothing matches.
     */
    public ArrayList<Item> searchItems(String keyword) {
        db = this.getReadableDatabase();
        ArrayList<Item> list = new ArrayList<Item>();
        Cursor cursor = db.rawQuery("SELECT * FROM ITEMS where ( itemname like ?) order by id desc",
                new String[]{"%" + keyword + "%"});
        while (cursor.moveToNext()) {
            Item r = new Item();
            r.setId(cursor.getString(cursor.getColumnIndex("id")));
            r.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
            r.setItemDesc(cursor.getString(cursor.getColumnIndex("ItemDesc")));
            r.setUnitPrice(cursor.getString(cursor.getColumnIndex("UnitPrice")));
            list.add(r);
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * Removes the row for good, whereas voidReceipt keeps it. AUTOINCREMENT prevents the freed id
     * from being reused.
     */
    public void deleteReceipt(Receipt r) {
        db = this.getReadableDatabase();
        db.delete("RECEIPTS", "ID = ?", new String[]{r.getId()});
        db.close();
    }

    /**
     * Hard delete by id. An id with no row deletes nothing, and the freed id is not reused because
     * of AUTOINCREMENT.
     */
    public void deleteCustomer(Customer r) {
        db = this.getReadableDatabase();
        db.delete("Customers", "ID = ?", new String[]{r.getId()});
        db.close();
    }

    // REAL amounts read as numbers: getString would render them with six significant digits
    private static String amountOf(Cursor c, String column) {
        // Locale.US fixes '.' as the decimal separator whatever the device locale, and %.2f rounds
        // to two places: 12.5 becomes "12.50" and 1234567.891 becomes "1234567.89".
        return String.format(Locale.US, "%.2f", c.getDouble(c.getColumnIndex(column)));
    }
}
