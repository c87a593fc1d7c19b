package org.tornerex.program.android.sync.flickr;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Queues ContentProviderOperations and applies them to the contacts provider as one batch.
 */
public class BatchOperation {
  ArrayList<ContentProviderOperation> contentOperations;
  ContentResolver                     contentResolver;

  public BatchOperation(Context context, ContentResolver resolver){
    this.contentResolver = resolver;
    this.contentOperations = new ArrayList<ContentProviderOperation>();
  }

  public void add(ContentProviderOperation op){
    this.contentOperations.add(op);
  }

  public void execute(){
    // With nothing queued, applyBatch is not called.
    if (this.contentOperations.size() == 0){
      return;
    }

    try{
      this.contentResolver.applyBatch(ContactsContract.AUTHORITY, this.contentOperations);
    }catch (Exception e){
      // The caller's sync sees the failure, and the operations stay queued
      throw new RuntimeException(e);
    }
    // Reached only when applyBatch succeeded, so the queue is empty after execute returns.
    this.contentOperations.clear();
  }

  public void clear(){
    this.contentOperations.clear();
  }

  public int size(){
    return this.contentOperations.size();
  }

}
