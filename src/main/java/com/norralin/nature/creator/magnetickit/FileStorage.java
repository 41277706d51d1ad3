package com.norralin.nature.creator.magnetickit;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * Files live under basePath. deleteFile, fileExists, getFile, readText and writeText hex-encode
 * names with toHexName; saveBitmap does not.
 */
public class FileStorage {

	private String 	basePath = null;
	
	/**
	 * Sets the root path on external storage when mounted, else under /data/data.
	 * @param appname
	 */
	public FileStorage(String appname) {
		super();

		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			// basePath always ends with '/'. A dir argument is appended as given and should end
			// with '/' too, e.g. "maps/".
			basePath = android.os.Environment.getExternalStorageDirectory().toString()+"/"+appname+"/";
		}else{
			basePath = "/data/data/"+appname+"/";
		}
		getOrCreateDir(null);
	}

	/**
	 * returns current root path
	 * @return
	 */
	public String getBasePath(){
		return basePath;
	}

	/**
	 * Returns the root path, or the sub directory dir under it, creating it if missing.
	 * @param dir
	 */
	public String getOrCreateDir(String dir){	
		String  dirPath = basePath;	
		// A null dir returns basePath unchanged and creates nothing.
		if (dir != null) {
			File f = new File(basePath + dir);
			if(!f.exists()){
				f.mkdirs();	
			}
			dirPath = basePath + dir;
		}
		return dirPath;		
	}

	/**
	 * Deletes any existing file first. The suffix picks the format: JPEG at quality 30, or PNG,
	 * where the quality 50 is ignored. A name without '.' makes substring throw.
	 */
	private boolean saveBitmapToFile(Bitmap bitmap, File vFile)   
	{   
		FileOutputStream fileOut = null;   

		if(vFile.exists())   
		{   
			vFile.delete();   
		}

		String fileName = vFile.getName();

		String suffix = fileName.substring(fileName.lastIndexOf('.'),fileName.length());   

		try   
		{   
			fileOut = new FileOutputStream(vFile);   
			BufferedOutputStream bos = new BufferedOutputStream(fileOut);   

			// Any other suffix writes nothing, yet still returns true for a non-null bitmap.
			if(bitmap != null)   
			{   
				if (".JPEG".equalsIgnoreCase(suffix) || ".JPG".equalsIgnoreCase(suffix))   
				{   
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);   

					bos.flush();   
					bos.close();   
				}   
				else if (".PNG".equalsIgnoreCase(suffix))   
				{   
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);   
					bos.flush();   
					bos.close();   
				}   
				return true;   
			}   
			else  
			{   
				bos.close();   
			}   
		}   
		catch (FileNotFoundException e)   
		{   
			e.printStackTrace();   
		}   
		catch (IOException e)   
		{   
			e.printStackTrace();   
		}   
		finally   
		{   
			try   
			{   
				if (fileOut != null)   
				{   
					fileOut.close();   
				}
			}   
			catch (IOException e)   
			{   
				e.printStackTrace();   
			}   
		}   
		return false;   
	}   

	/**
	 * save bitmap to file
	 * @param dir
	 * @param filename - only the part after the last '/' is used
	 * @param data - bitmap
	 * @return whether the bitmap was written
	 */
	public boolean saveBitmap(String dir,String filename,Bitmap data)
	{
		String  dirPath = getOrCreateDir(dir);

		// Keeps only the part after the last '/', e.g. "a/b/c.png" gives "c.png".
		String name = filename.substring(filename.lastIndexOf('/')+1, filename.length());

		File folder = new File(dirPath);   
		if(!folder.exists())   
		{   
			folder.mkdirs();   
		}   

		File vFile = new File(dirPath+name);
		if(vFile.exists())   
		{   
			vFile.delete();   
		} 	    	      

		return saveBitmapToFile(data, vFile);
	}

	/**
	 *  deletes file under dir
	 * @param dir  directory under the root path
	 * @param file  name of the file, stored hex encoded
	 * @param suff suffix of file
	 * @return
	 */
	public boolean deleteFile(String dir,String file,String suff){
		boolean res = false;
		// Does not create dir. The result reports whether the file existed before the delete call.
		File f = new File(basePath+dir+toHexName(file)+suff);
		if (f.exists()){
			f.delete();
			res = true;
		}
		return res;
	}
	/**
	 * transforms a text into hex string
	 * @param s
	 * @return
	 */
	public String toHexName(String s){

		// A null or empty name gives "" with no "0x" prefix.
		if( (s == null) || ("".equals(s)))
			return "";

		String res = "";
		// Each char becomes its hex code without padding, e.g. "A1" gives "0x4131", so different
		// texts can map to the same name.
		for( int i=0;i<s.length();i++){
			res += Integer.toHexString(s.charAt(i));
		}
		return "0x"+res;
	}

	/**
	 * @param dir
	 * @param filename
	 * @param suffix
	 * @return
	 */
	public boolean fileExists(String dir,String filename,String suffix)
	{	
		// Unlike getFile, this does not create dir.
		File fo = new File(basePath+dir+toHexName(filename)+suffix);
		return fo.exists();
	}

	/**
	 * @param dir
	 * @param filename
	 * @param suffix
	 * @return
	 */
	public File getFile(String dir,String filename,String suffix)
	{	
		String  dirPath = getOrCreateDir(dir);

		File fo = new File(dirPath+toHexName(filename)+suffix);

		// dir has already been created, even when null is returned.
		if (!fo.exists()){
			return null;
		}
		return fo;
	}	

	/**
	 * reads a UTF-8 text file, null if it does not exist
	 */
	public String readText(String dir,String filename,String suffix)
	{
		String  dirPath = getOrCreateDir(dir);

		File fo = new File(dirPath+toHexName(filename)+suffix);
		String res = null;

		if (!fo.exists())
			return res;

		try {
			FileInputStream fin = new FileInputStream(dirPath+toHexName(filename)+suffix);

			// Reads the whole file in one call, with the buffer sized by available().
			int length = fin.available();   

			byte [] buffer = new byte[length];  
			fin.read(buffer);       
			res = EncodingUtils.getString(buffer, "UTF-8");  

			fin.close();    

		} catch (FileNotFoundException e) {
			// On an IO error the exception is printed and null is returned.
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 

		return res; 
	}

	/**
	 * writes text to file, replacing its content
	 */
	public void writeText(String dir,String filename,String suffix,String data)
	{
		String  dirPath = getOrCreateDir(dir);

		File fo = new File(dirPath+toHexName(filename)+suffix);

		try {
			if (!fo.exists())
				fo.createNewFile();

			// false opens in overwrite mode. getBytes uses the platform default charset, which on
			// Android is UTF-8, matching readText.
			FileOutputStream fos = new FileOutputStream(fo,false);

			fos.write(data.getBytes());
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
	}
}
