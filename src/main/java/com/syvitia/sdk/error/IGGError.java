package com.syvitia.sdk.error;

/**
 * Used internally to represent the specific error occurred. It can be bridged
 * to/from a {@link com.syvitia.sdk.error.IGGException}.
 */
public class IGGError {
  
  /**
   * Describes the category of different errors.
   */
  public enum Type {
    
    /** No error. */
    NONE, 
    /** Error about system, such as system call failure, etc. */
    SYSTEM,
    /** Error about remote site, such as error response from server. */
    REMOTE, 
    /** Error about business specific situation. */
    BUSINESS
  }
  
  
  /**
   * The type alone decides isNone and isOccurred. A null type counts as occurred.
   */
  protected Type type;
  /**
   * Stays 0 unless a constructor or code(int) sets it.
   */
  protected int errorCode;
  protected String uniqueCode;
  protected String situation;
  protected String suggestion;
  
  /** The underlying error. */
  protected Exception original;
  
  /** Additional description. */
  public String addtionalDescription;
  
  /** User data. */
  public Object userData;
  
  /**
   * Creates an error of the given type.
   */
  public IGGError(Type aType) {
    this.type = aType;
  }
  
  public IGGError(Type aType, Exception aOriginal) {
    this.type = aType;
    this.original = aOriginal;
  }
  
  public IGGError(Type aType, Exception aOriginal, int aErrorCode) {
    this.type = aType;
    this.original = aOriginal;
    this.errorCode = aErrorCode;
  }
  
  //
  // Fluent interface
  //
  
  /**
   * Set the exception code and return self. 
   */
  public IGGError code(int aCode) {
    // code(int) and code(String) set separate fields. The numeric and unique codes never overwrite
    // each other.
    errorCode = aCode;
    return this;
  }
  
  /**
   * Set the unique exception code and return self. 
   */
  public IGGError code(String aUniqueCode) {
    uniqueCode = aUniqueCode;
    return this;
  }
  
  /**
   * Set user data and return self.
   */
  public IGGError userData(Object aUserData) {
    userData = aUserData;
    return this;
  }
  
  /**
   * Set the original and return self (Polymorphism).
   */
  public IGGError original(Exception aOriginal) {
    original = aOriginal;
    return this;
  }
  
  /**
   * Set the description and return self (Polymorphism).
   */
  public IGGError description(String aDescription) {
    // Writes the public addtionalDescription field that getDescription returns.
    addtionalDescription = aDescription;
    return this;
  }
  
  /**
   * Set the suggestion and return self (Polymorphism).
   */
  public IGGError suggestion(String aSuggestion) {
    suggestion = aSuggestion;
    return this;
  }
  
  /**
   * Set the situation and return self (Polymorphism).
   */
  public IGGError situation(String aSituation) {
    situation = aSituation;
    return this;
  }
  
  //
  // Factories
  //
  
  /**
   * Factory, create a NONE error. 
   */
  public static IGGError none() {
    return new IGGError(IGGError.Type.NONE);
  }
  
  /**
   * Factory, create a SYSTEM error. 
   */
  public static IGGError system() {
    return new IGGError(IGGError.Type.SYSTEM);
  }
  
  /**
   * Factory, create a REMOTE error. 
   */
  public static IGGError remote() {
    return new IGGError(IGGError.Type.REMOTE);
  }
  
  /**
   * Factory, create a BUSINESS error. 
   */
  public static IGGError business() {
    return new IGGError(IGGError.Type.BUSINESS);
  }
  
  /**
   * Shared by the three- and four-argument factories. A null description or userData is stored as
   * is.
   */
  public static IGGError errorWithDescription(Type type, Exception original, int errorCode, String description, Object userData) {
    IGGError error = new IGGError(type, original, errorCode);
    error.addtionalDescription = description;
    error.userData = userData;
    return error;
  }
  
  //
  // Factories
  //
  
  /**
   * Returns an empty error. 
   */
  public static IGGError NoneError() {
    // Gives the same result as none(), since original is null in both.
    return new IGGError(Type.NONE, null);
  }
  
  /**
   * Returns a new SYSTEM type error. 
   */
  public static IGGError systemError(Exception original) {
    return new IGGError(Type.SYSTEM, original);
  }
  
  public static IGGError systemError(Exception original, int errorCode) {
    return new IGGError(Type.SYSTEM, original, errorCode);
  }
  
  public static IGGError systemError(Exception original, int errorCode, String description) {
    return errorWithDescription(Type.SYSTEM, original, errorCode, description, null);
  }
  
  public static IGGError systemError(Exception original, int errorCode, String description, Object userData) {
    return errorWithDescription(Type.SYSTEM, original, errorCode, description, userData);
  }
  
  /**
   * Returns a new REMOTE type error. 
   */
  public static IGGError remoteError(Exception original) {
    return new IGGError(Type.REMOTE, original);
  }
  
  public static IGGError remoteError(Exception original, int errorCode) {
    return new IGGError(Type.REMOTE, original, errorCode);
  }
  
  public static IGGError remoteError(Exception original, int errorCode, String description) {
    return errorWithDescription(Type.REMOTE, original, errorCode, description, null);
  }
  
  public static IGGError remoteError(Exception original, int errorCode, String description, Object userData) {
    return errorWithDescription(Type.REMOTE, original, errorCode, description, userData);
  }
  
  /**
   * Returns a new BUSINESS type error. 
   */
  public static IGGError businessError(Exception original) {
    return new IGGError(Type.BUSINESS, original);
  }
  
  public static IGGError businessError(Exception original, int errorCode) {
    return new IGGError(Type.BUSINESS, original, errorCode);
  }
  
  public static IGGError businessError(Exception original, int errorCode, String description) {
    return errorWithDescription(Type.BUSINESS, original, errorCode, description, null);
  }
  
  public static IGGError businessError(Exception original, int errorCode, String description, Object userData) {
    return errorWithDescription(Type.BUSINESS, original, errorCode, description, userData);
  }
  
  //
  // Getters & Setters
  //
  
  /**
   * Get the appended numeric error code.
   */
  public int getErrorCode() {
    return errorCode;
  }
  
  /**
   * Whether this error is just a empty state. 
   */
  public boolean isNone() {
    return type == Type.NONE;
  }
  
  /**
   * Whether this error is occurred. 
   */
  public boolean isOccurred() {
    // Always the exact negation of isNone.
    return type != Type.NONE;
  }
  
  /**
   * Get the type of the occurred error.
   */
  public Type getType() {
    return type;
  }
  
  /**
   * Get the original error.
   */
  public Exception getOriginal() {
    // Never returns null. The first call without an original stores a plain Exception, and later
    // calls return that same instance.
    if (original == null) {
      original = new Exception();
    }
    return original;
  }
  
  public Object getUserData() {
    return userData;
  }
  
  // Syntax sugar
  
  /**
   * Get the appended additional description.
   */
  public String getDescription() {
    return addtionalDescription;
  }
  
  public String getUniqueCode() {
	return uniqueCode;
  }
  
  public String getReadableUniqueCode() {
	String result = "";
	// Only 10-character unique codes are formatted: "1031071003" becomes "103-1071003". A null
	// code or any other length gives "".
	if (uniqueCode != null && uniqueCode.length() == 10) {
		result = uniqueCode.substring(0, 3) + "-" + uniqueCode.substring(3);
	}
	return result;
  }
  
  public String getSuggestion() {
	return suggestion;
  }
  
  public String getSituation() {
	return situation;
  }
}
