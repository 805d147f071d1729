package sport.sport.ba.model.type;

/**
 * Lists the menu entries, from the headline page down to the terms of use.
 */
public enum MenuItemType {
    Headline,
    Forum,
    Tables,
    Sports,
    Leagues,
    AllLeagues,
    Clubs,
    Contacts,
    Impresium,
    Settings,
    Notification_Settings,
    Terms_Of_Use,
}
