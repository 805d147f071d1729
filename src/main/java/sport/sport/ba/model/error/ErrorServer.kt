/*
 * Server error body: per-field message lists, with a nested error of the same shape.
 */
package sport.sport.ba.model.error

import com.google.gson.annotations.Expose

class ErrorServer {
	
	@Expose
	var error: ErrorServer? = null
	
	@Expose
	var email: List<String>? = null
	
	@Expose
	var password: List<String>? = null
	
	@Expose
	var username: List<String>? = null
}
