/*
 * Persists game data as JSON in the app's private files and reads it back, using Jackson for every
 * conversion. Each store method serializes one model object and overwrites a file, either with a
 * fixed name ("sudokudata", "CG") or with a caller-supplied key. Each load method reads the same
 * file back into the matching type, so a key must be paired with the same model type on both
 * sides. No method throws: every failure is caught, store methods then do nothing visible, and
 * load methods return null. A separate helper reads raw JSON text from the bundled assets.
 */
package com.renralio.games.dao;

import android.content.Context;

import com.renralio.games.model.CompleteGames;
import com.renralio.games.model.Crossword;
import com.renralio.games.model.Crosswords;
import com.renralio.games.model.Kakuro;
import com.renralio.games.model.KakuroList;
import com.renralio.games.model.SavedCross;
import com.renralio.games.model.SavedKakuro;
import com.renralio.games.model.SudokuGame;
import com.renralio.games.model.SudokuList;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LocalStorage {

	/**
	 * Writes the whole list as one JSON document; any serialization or I/O exception is caught and
	 * dropped, so the caller cannot tell that a write failed.
	 */
	public void storeSudokuData(Context context,SudokuList sudokuList){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(sudokuList);
			// MODE_PRIVATE replaces the file's content rather than appending, so each call
			// overwrites the previously stored list.
			FileOutputStream fos = context.openFileOutput("sudokudata", Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	/**
	 * The file name is the caller's key, so different keys keep separate lists side by side;
	 * getKakuroData needs the same key to read one back.
	 */
	public void storeKakuroData(Context context,KakuroList kakuroList,String key){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(kakuroList);
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	/**
	 * Keyed like storeKakuroData; getCrossData with the same key reads the list back.
	 */
	public void storeCrossData(Context context,Crosswords crossWords,String key){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(crossWords);
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	
	/**
	 * Stores one crossword snapshot under the key, read back whole by getCrossGame.
	 */
	public void storeCrossGame(Context context,SavedCross savedCross,String key){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(savedCross);
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	/**
	 * Stores one kakuro snapshot under the key, read back whole by getKakuroGame.
	 */
	public void storeKakuroGame(Context context,SavedKakuro savedKakuro,String key){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(savedKakuro);
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	/**
	 * Always writes to the fixed file "CG", which loadCG reads.
	 */
	public void storeCG(Context context,CompleteGames completeGames){
		try {
	    	ObjectMapper objectMapper=new ObjectMapper();
			String data=objectMapper.writeValueAsString(completeGames);
			FileOutputStream fos = context.openFileOutput("CG", Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception e){}
	}
	
	//GetSudoku Data....................
	public List<SudokuGame> getSudokuData(Context context){
		// Lines are joined without separators into one string before parsing.
		StringBuilder	data = new StringBuilder();
		try { 
		FileInputStream fis = context.openFileInput("sudokudata");
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader buffreader = new BufferedReader(isr);
		String readString;
		while ((readString = buffreader.readLine()) != null) {
			data.append(readString);
		}
	  } catch (Exception e) {
	    // A missing or unreadable file sets data to null; data.toString() below then throws
	    // NullPointerException, which the second catch absorbs, so the method returns null.
	    data=null;
	  }

		ObjectMapper objectMapper=new ObjectMapper();
		try{
			// An empty file or JSON that does not match SudokuList fails here and yields null. A
			// stored literal null gives a null sudokuList, and the call below then throws into the
			// same catch.
			SudokuList sudokuList=objectMapper.readValue(data.toString(), SudokuList.class);
			// This can still be null when the stored object had no list.
			return sudokuList.getSudoku();
		}catch(Exception e){}
		return null;
	}
	
/**
 * Keyed counterpart of getSudokuData for files written by storeKakuroData, with the same null
 * result on any failure.
 */
public List<Kakuro> getKakuroData(Context context,String key){
		
		StringBuilder	data = new StringBuilder();
		try { 
		FileInputStream fis = context.openFileInput(key);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader buffreader = new BufferedReader(isr);
		String readString;
		while ((readString = buffreader.readLine()) != null) {
			data.append(readString);
		}
	  } catch (Exception e) {
	    data=null;
	  }

		ObjectMapper objectMapper=new ObjectMapper();
		try{
			KakuroList kakuroList=objectMapper.readValue(data.toString(), KakuroList.class);
			return kakuroList.getKakuroList();
		}catch(Exception e){}
		return null;
	}
	
/**
 * Reads a list written by storeCrossData under the same key; any failure returns null.
 */
public List<Crossword> getCrossData(Context context,String key){
	
	StringBuilder	data = new StringBuilder();
	try { 
	FileInputStream fis = context.openFileInput(key);
	InputStreamReader isr = new InputStreamReader(fis);
	BufferedReader buffreader = new BufferedReader(isr);
	String readString;
	while ((readString = buffreader.readLine()) != null) {
		data.append(readString);
	}
  } catch (Exception e) {
    data=null;
  }

	ObjectMapper objectMapper=new ObjectMapper();
	try{
		Crosswords crossWords=objectMapper.readValue(data.toString(), Crosswords.class);
		return crossWords.getCrossList();
	}catch(Exception e){}
	return null;
}
	
/**
 * Returns the whole snapshot rather than a list; a missing file or a mismatched shape gives null.
 */
public SavedCross getCrossGame(Context context,String key){
	
	StringBuilder	data = new StringBuilder();
	try { 
	FileInputStream fis = context.openFileInput(key);
	InputStreamReader isr = new InputStreamReader(fis);
	BufferedReader buffreader = new BufferedReader(isr);
	String readString;
	while ((readString = buffreader.readLine()) != null) {
		data.append(readString);
	}
  } catch (Exception e) {
    data=null;
  }

	ObjectMapper objectMapper=new ObjectMapper();
	try{
		SavedCross savedCross=objectMapper.readValue(data.toString(), SavedCross.class);
		return savedCross;
	}catch(Exception e){}
	return null;
}

/**
 * Same read-and-parse path as getCrossGame, into SavedKakuro.
 */
public SavedKakuro getKakuroGame(Context context,String key){
	
	StringBuilder	data = new StringBuilder();
	try { 
	FileInputStream fis = context.openFileInput(key);
	InputStreamReader isr = new InputStreamReader(fis);
	BufferedReader buffreader = new BufferedReader(isr);
	String readString;
	while ((readString = buffreader.readLine()) != null) {
		data.append(readString);
	}
  } catch (Exception e) {
    data=null;
  }

	ObjectMapper objectMapper=new ObjectMapper();
	try{
		SavedKakuro savedKakuro=objectMapper.readValue(data.toString(), SavedKakuro.class);
		return savedKakuro;
	}catch(Exception e){}
	return null;
}	

/**
 * Reads the fixed "CG" file written by storeCG; returns null if it is absent or unparsable.
 */
public CompleteGames loadCG(Context context){
	StringBuilder	data = new StringBuilder();
	try { 
	FileInputStream fis = context.openFileInput("CG");
	InputStreamReader isr = new InputStreamReader(fis);
	BufferedReader buffreader = new BufferedReader(isr);
	String readString;
	while ((readString = buffreader.readLine()) != null) {
		data.append(readString);
	}
  } catch (Exception e) {
    data=null;
  }

	ObjectMapper objectMapper=new ObjectMapper();
	try{
		CompleteGames completeGames =objectMapper.readValue(data.toString(), CompleteGames.class);
		return completeGames;
	}catch(Exception e){}
	return null;
}

/**
 * Reads a bundled asset, not a private file, in a single read into a buffer sized by available(),
 * and decodes it as UTF-8; an IOException, such as a missing asset, returns null.
 */
public String loadJSONFromAsset(Context context,String filename) {
    String json = null;
    try {

        InputStream is = context.getAssets().open(filename);

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        json = new String(buffer, "UTF-8");


    } catch (IOException ex) {
        return null;
    }
    return json;
}
}
