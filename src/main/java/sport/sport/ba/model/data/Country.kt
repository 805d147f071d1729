package sport.sport.ba.model.data

/**
 * Country entity
 */

data class Country(
        var id: Int?,
        val name: String?,
        val logo: String?
)
