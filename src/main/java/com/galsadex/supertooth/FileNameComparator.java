package com.galsadex.supertooth;

import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts a list of files by name. Folders are always first in the list.
 * 
 *
 */
class FileNameComparator implements Comparator {
	final FolderActivity activity;
	FileNameComparator(FolderActivity activity) {
		this.activity=activity;
		collator = Collator.getInstance();
	}
	Collator collator;
	@Override
	public int compare(Object o1, Object o2) {
      File file1 = (File) o1;
      File file2 = (File) o2;
      // Always put the folders at the start of the list.
      if(file1.isDirectory() && file2.isFile()){
    	  return -1;
      }
      else if (file2.isDirectory() && file1.isFile()) {
    	  return 1;
      }
      else{
    	  String n1 = file1.getName();
          String n2 = file2.getName();
          CollationKey o1Key = collator.getCollationKey(n1);
          CollationKey o2Key = collator.getCollationKey(n2);
		  // getSourceString gives back n1 and n2, so this amounts to collator.compare(n1, n2)
		  // under the default locale. For example, "b" against "a" gives 1.
		  String s1=o1Key.getSourceString();
		  String s2=o2Key.getSourceString();
          if(collator.compare(s1,s2)< 0){
                 return -1;
          }
          else if (collator.compare(s1,s2)> 0){
                 return 1;
          }else{
                 return 0;
          }
	 }
   }
}
