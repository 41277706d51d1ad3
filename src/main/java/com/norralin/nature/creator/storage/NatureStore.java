/*
 * Stores survey data for numbered areas in one SQLite file, using the wrapper's raw-SQL helpers.
 * The data is magnetic samples (mag), one pressure row per area (pres), line records (collect) and
 * wifi rows. createTables builds the tables and adds the columns that older files lack, so it has
 * to run before any insert. insertMagBatch first renumbers rules through updateRules, then writes
 * every sample in one transaction and packs the sensor readings into a 34-byte blob. The other
 * methods clear, count or query rows by area and line, and each returned Cursor is left for the
 * caller to close.
 */
package com.norralin.nature.creator.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norralin.nature.creator.binary.PacketWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NatureStore extends SqliteDatabaseWrapper {
	private String dbPath;
    /**
     * only sql statement which should be shared
     */
    private static final String INSERT_MAG = "INSERT INTO mag (area, rule, x, y, node, line, infos,timeStamp) values (?, ?, ?,?,?,?,?,?)";
    /**
     * Compiled from INSERT_MAG on the first insertMagBatch call on the current database, then
     * rebound and reused for every row of every later batch.
     */
    private SQLiteStatement insertStatement = null;
	
	/**
	 * Get filename from the constructor
	 * @param databasePath path of the database file
	 */
	public NatureStore(String databasePath) {
		super(databasePath);
        dbPath = databasePath;
	}
    private Cursor selectAll(final String table) {
        return query("select * from " + table);
    }

    private Cursor countRows(final String table) {
        return query("select count(*) from " + table);
    }

    /**
     * Builds "mal_0,mal_1,...,mal_29": 30 names with a comma after each one except index 29.
     * createTables adds them to wifi as columns with no declared type.
     */
    private String wifiColumnNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            sb.append("mal_" + i);
            if (i != 29) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
    /**
     * Deletes the area's rows from all four tables and leaves every other area's rows as they are.
     */
    public void clearArea(int area){
        execute("delete from mag where area = " + area);
        execute("delete from pres where area = " + area);
        execute("delete from collect where area = " + area);
        execute("delete from wifi where area = " + area);
    }
    /**
     * First resets the collect rows whose related value points at this line to reverse=0 and
     * related=-1. Then it deletes the line's own mag, collect and wifi rows, so no remaining
     * collect row refers to the removed line.
     */
    public void clearLine(int area, int line){
        execute("update collect set reverse = 0,related = -1" + "  where area = " + area + " and related="+line);
        execute("delete from mag where area = " + area + " and line="+line);
        execute("delete from collect where area = " + area + " and line ="+line);
        execute("delete from wifi where area = " + area + " and line ="+line);
    }
	public void insertCollect(ContentValues cv){
		insert(cv, "collect");
	}
	/**
	 * Updates the area's existing pres row. If there is none, zero rows match and nothing is
	 * written; insertPressureIfAbsent creates the row.
	 */
	public void insertPressure(ContentValues cv, int area){
        update("pres", cv, "area=?", new String[] { String.valueOf(area) });

    }
    /**
     * For each of timeStamp, infos and line, a LIKE match on the table's CREATE text decides
     * whether the column exists. The match is a substring test, so any occurrence of the word
     * counts. A wifi table made by createTables already names timeStamp and line, so only infos is
     * added.
     */
    public void upgradeWifiColumns(SQLiteDatabase db){
        if (db != null) {
            String timeStampSql = "select * from  sqlite_master where name = 'wifi' and sql like '%timeStamp%'";
            Cursor timeStampCursor = db.rawQuery(timeStampSql, null);
            boolean timeStampExists;
            timeStampExists = timeStampCursor != null && timeStampCursor.moveToFirst();
            if (!timeStampExists) {
                String addTimeStampColumn = "alter table wifi add column 'timeStamp' text";
                db.execSQL(addTimeStampColumn);
            }
            timeStampCursor.close();
            String infosSql = "select * from  sqlite_master where name = 'wifi' and sql like '%infos%'";
            Cursor infosCursor = db.rawQuery(infosSql, null);
            boolean infosExists;
            infosExists = infosCursor != null && infosCursor.moveToFirst();
            if (!infosExists) {
                String addInfosColumn = "alter table wifi add column 'infos' blob";
                db.execSQL(addInfosColumn);
            }
            infosCursor.close();
            String lineSql = "select * from  sqlite_master where name = 'wifi' and sql like '%line%'";
            Cursor lineCursor = db.rawQuery(lineSql, null);
            boolean lineExists;
            lineExists = lineCursor != null && lineCursor.moveToFirst();
            if (!lineExists) {
                String addLineColumn = "alter table wifi add column 'line' integer";
                db.execSQL(addLineColumn);
            }
            lineCursor.close();
        }
    }

    /**
     * Does the same check as upgradeWifiColumns for line, node and timeStamp on the named table.
     * The mag CREATE text has timeStamp but neither line nor node, so those two are added with
     * DEFAULT 0. INSERT_MAG needs both of them.
     */
    public void addTableColumns(SQLiteDatabase db, String table){
        if (db != null) {
            String queryLine = "select * from  sqlite_master where name = '"+table+"' and sql like '%line%'";
            Cursor lineCursor = db.rawQuery(queryLine, null);
            boolean lineExists;
            lineExists = lineCursor != null && lineCursor.moveToFirst();
            if(!lineExists){
                String addLine = "alter table " + table + " add column 'line' integer DEFAULT(0)";
                db.execSQL(addLine);
            }
            lineCursor.close();
            String queryNode = "select * from  sqlite_master where name = '"+table+"' and sql like '%node%'";
            Cursor nodeCursor = db.rawQuery(queryNode, null);
            boolean nodeExists;
            nodeExists = nodeCursor != null && nodeCursor.moveToFirst();
            if(! nodeExists){
                String addNode = "alter table " + table + " add column 'node' integer DEFAULT(0)";
                db.execSQL(addNode);
            }
            nodeCursor.close();
            String queryTimeStamp = "select * from  sqlite_master where name = '"+table+"' and sql like '%timeStamp%'";
            Cursor timeStampCursor = db.rawQuery(queryTimeStamp, null);
            boolean timeStampExists;
            timeStampExists = timeStampCursor != null && timeStampCursor.moveToFirst();
            if (! timeStampExists) {
                String addTimeStampColumn = "alter table " + table + " add column 'timeStamp' text";
                db.execSQL(addTimeStampColumn);
            }
            timeStampCursor.close();
        }
    }
    /**
     * Every element must be a ContentValues and must carry the eleven keys checked below, plus
     * line and timeStamp, which are unboxed later. updateRules runs before the transaction begins,
     * so its rule changes are not part of the transaction.
     */
    public void insertMagBatch(Collection vals, int area) {
    	updateRules(vals, area);
        if (insertStatement == null) {
            insertStatement = database.compileStatement(INSERT_MAG);
        }
        try {
            database.beginTransaction();
            for (Iterator<ContentValues> iter = vals.iterator(); iter.hasNext(); ) {
                ContentValues val = iter.next();
                if (!val.containsKey("rule")
                        || !val.containsKey("area")
                        || !val.containsKey("x")
                        || !val.containsKey("y")
                        || !val.containsKey("mx")
                        || !val.containsKey("my")
                        || !val.containsKey("mz")
                        || !val.containsKey("azimuth")
                        || !val.containsKey("pitch")
                        || !val.containsKey("roll")
                        || !val.containsKey("isend")
                        ) {
                    // When this throws, the loop stops before setTransactionSuccessful, so
                    // endTransaction discards the rows already inserted from this batch.
                    throw new IllegalArgumentException("must contains full datas");

                }
                insertStatement.bindLong(1, val.getAsInteger("area"));
                insertStatement.bindLong(2, val.getAsInteger("rule"));
                insertStatement.bindDouble(3, val.getAsFloat("x"));
                insertStatement.bindDouble(4, val.getAsFloat("y"));
                // node is optional; when it is absent or null, 0 is stored.
                if (val.getAsShort("node") != null) {
                    insertStatement.bindLong(5, val.getAsShort("node"));
                } else {
                    insertStatement.bindLong(5, 0);
                }
                insertStatement.bindLong(6, val.getAsShort("line"));
                // save as binary
                byte[] value = new byte[34];
                PacketWriter.writeIntAt0(value, val.getAsInteger("rule"));
                PacketWriter.writeFloatAt4(value, val.getAsFloat("mx"));
                PacketWriter.writeFloatAt8(value, val.getAsFloat("my"));
                PacketWriter.writeFloatAt12(value, val.getAsFloat("mz"));
                PacketWriter.writeFloatAt16(value, val.getAsFloat("azimuth"));
                PacketWriter.writeFloatAt20(value, val.getAsFloat("pitch"));
                PacketWriter.writeFloatAt24(value, val.getAsFloat("roll"));
                // pressure is optional; when it is absent, bytes 28 to 31 keep the zeros of the
                // new array.
                if (val.getAsFloat("pressure") != null) {
                    PacketWriter.writeFloatAt28(value, val.getAsFloat("pressure"));
                }
                PacketWriter.writeShortAt32(value, val.getAsShort("isend"));
                // save
                insertStatement.bindBlob(7, value);
                insertStatement.bindLong(8, val.getAsLong("timeStamp"));
                insertStatement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception is rethrown unchanged. This compiles without a throws clause because
            // the try block can only throw unchecked exceptions.
            throw ex;
        } finally {
            database.endTransaction();
        }
    }
    /**
     * Returns one row for each distinct line in the area.
     */
    public Cursor queryLines(int area){
        final String sql = "select line from mag where area = "+area+" group by line order by id desc";
        return query(sql);
    }
    /**
     * CREATE TABLE IF NOT EXISTS leaves existing tables untouched, so the column upgrades that
     * follow bring old files up to the current columns.
     */
    public void createTables(){
		execSql("CREATE TABLE IF NOT EXISTS mag(id integer primary key autoincrement, rule integer, area integer, x float, y float, infos blob,timeStamp long)");
		execSql("CREATE TABLE IF NOT EXISTS pres(pressure float, area integer)");
		execSql("CREATE TABLE IF NOT EXISTS collect (id integer primary key autoincrement, area integer,line integer,reverse integer,related integer DEFAULT(-1))");
        execSql("CREATE TABLE IF NOT EXISTS wifi(id integer primary key autoincrement,line integer,rule integer,x float, y float,area integer,timeStamp long," + wifiColumnNames() + ")");
        // upgrade files especial columns for the compatible
		addTableColumns(database, "mag");
        upgradeWifiColumns(database);
    }
    public void updateRelated(int area, int related, int line){
        // The numbers are quoted, but SQLite applies the integer column's affinity to the text, so
        // line = '5' still matches 5.
        execute("update collect set reverse = 1,related = '"+related+"' where area = "+area+" and line = '"+line+"'");
    }
    /**
     * cv must hold area. A row is inserted only when the area has no pres row yet; an existing row
     * is left unchanged.
     */
    public void insertPressureIfAbsent(ContentValues cv){
    	final int area = cv.getAsInteger("area");
    	Cursor presCur = query("select * from  pres where area = "+area);
		if(presCur.getCount() == 0) insert(cv, "pres");
		presCur.close();
    }
    /**
     * If the area already has mag rows, for example with max rule 10 and a batch of 3, every mag
     * row in any area with rule above 10 is shifted up by 3. The batch values are then given rules
     * 11, 12 and 13. If the area has no rows, the values keep their own rules.
     */
    public void updateRules(Collection vals, int area){
        int maxRule;
		boolean ruleExists = false;
		Cursor ruleCount = query("select count(*) from mag where area = "+area);
		if(ruleCount != null && ruleCount.moveToFirst()){
			// The result column is named after its expression text, so getColumnIndex looks up
			// "count(*)".
			int count =ruleCount.getInt(ruleCount.getColumnIndex("count(*)"));
			if(count>0){
				ruleExists = true;
			}
		}
		if (ruleCount != null) ruleCount.close();
		if(ruleExists){
			Cursor maxRuleCur = query("select max(rule) from mag where area = "+area);
			if(maxRuleCur != null && maxRuleCur.moveToFirst()){
				maxRule = maxRuleCur.getInt(maxRuleCur.getColumnIndex("max(rule)"));
			}else{
				maxRule = 0;
			}
			if (maxRuleCur != null) maxRuleCur.close();
			execute("update mag set rule = rule+" + vals.size() + " where rule > " + maxRule);
			int i = 0;
			for (Iterator<ContentValues> iter = vals.iterator(); iter.hasNext(); ) {
				ContentValues val = iter.next();
				i++;
				val.put("rule", maxRule+i);
			}
		}
    }
    /**
     * Returns a single row whose value is NULL when the area has no mag rows.
     */
    public Cursor queryMaxLine(int area){
        return query("select max(line) from mag where area = "+area);
    }
    public Cursor queryPoints(int area, int line){
        // Returns x and y of the line's node=1 samples, sorted by rule.
        return query("select x,y from mag where area = "+area+" and line = '"+line+"' and node= '1' order by rule");
    }
	public void clearMag() {
		execute("delete from mag");
	}
	public void insertWifi(ContentValues cv){
		insert(cv,"wifi");
	}
	/**
	 * Returns the area's mag row count, or -1 when the cursor has no row.
	 */
	public int countRules(int area){
		String countRuleSql = "select count(*) as rulecount from mag where area = " + area;
		Cursor cursor = query(countRuleSql);
		int rulecount = -1;
		if (cursor.moveToFirst()) {
			rulecount = cursor.getInt(0);
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
		return rulecount;
	}
	public Cursor queryCollect(int area, int related){
		// The related argument is compared with the line column, not with the related column.
		return query("select reverse,related from collect where area = "+area+" and line = '"+related+"'");
	}
	public void clearPres() {
		execute("delete from pres");
	}
	public void clearCollect() {
		execute("delete from collect");
	}
    public void clearWifi(){
        execute("delete from wifi");
    }
	/**
	 * Empties all four tables but keeps their structure.
	 */
	public void clearAll() {
		clearMag();
		clearPres();
		clearCollect();
        clearWifi();
	}
    public Cursor queryWifi(){
        return selectAll("wifi");
    }
    public Cursor queryMag(){
    	return selectAll("mag");
    }
    public Cursor queryPres(){
    	return selectAll("pres");
    }
    public Cursor queryCollectAll(){
    	return selectAll("collect");
    }
    /**
     * Each count cursor holds one row with the count in column 0.
     */
    public Cursor countMag(){
    	return countRows("mag");
	}
    public Cursor countPres(){
    	return countRows("pres");
	}
    public Cursor countCollect(){
    	return countRows("collect");
	}
    /**
     * Returns 0 when the cursor has no row.
     */
    public int countWifi(){
    	String countWifiSql = "select count(*) from wifi";
		Cursor cursor = query(countWifiSql);
		int wifiCount = 0;
		if(cursor != null && cursor.moveToNext()){
			cursor.moveToPosition(0);
			wifiCount = cursor.getInt(0);

		}
		if (cursor != null) cursor.close();
		return wifiCount;
    }
    /**
     * Covers all areas. An empty table still returns one row holding NULL, so -1 comes back only
     * when the cursor has no row.
     */
    public int maxMagRule(){
    	String maxMagRuleSql = "select max(rule) as maxrule from mag";
		Cursor cursor = query(maxMagRuleSql);
		int maxRule = -1;
		if (cursor.moveToFirst()) {
			maxRule = cursor.getInt(0);
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
		return maxRule;
    }
    public int maxWifiRule(){
    	String maxWifiRuleSql = "select max(rule) as maxrule from wifi";
		Cursor cursor = query(maxWifiRuleSql);
		int maxRule = -1;
		if (cursor.moveToFirst()) {
			maxRule = cursor.getInt(0);
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
		return maxRule;
    }
    /**
     * Returns null instead of an empty list when pres has no rows. Column 0 is pressure and column
     * 1 is area, in CREATE order.
     */
    public ArrayList readPressures(){
    	ArrayList pressures = new ArrayList();
    	Cursor pressureCursor = query("select * from pres");
		if (pressureCursor.moveToFirst()) {
			do {
				PressureSample ps = new PressureSample(pressureCursor.getFloat(0),pressureCursor.getInt(1));
				pressures.add(ps);
			} while (pressureCursor.moveToNext());
		}else{
			pressures = null;
		}
		pressureCursor.close();
    	return pressures;
    }
}
