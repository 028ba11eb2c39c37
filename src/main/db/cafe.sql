-- Schema of the bundled database assets/cafe.db, which DatabaseManager copies on the first start.
-- The build (tools/AndroidBuild.java) runs these statements into a new SQLite file.

CREATE TABLE settings (ID INTEGER PRIMARY KEY, LC_Companies TEXT, LC_Clients TEXT, LC_Places TEXT,
    LC_Cities TEXT, LC_Countries TEXT, ClientKey TEXT, ClientID INTEGER DEFAULT 0, CompanyID INTEGER DEFAULT 0,
    LastAdressID INTEGER DEFAULT 0, DBVersion INTEGER DEFAULT 0);

INSERT INTO settings (ID, DBVersion) VALUES (1, 17);

CREATE TABLE companies (ID INTEGER PRIMARY KEY, CountryID INTEGER, CityID INTEGER, OrderInside INTEGER,
    OrderOutside INTEGER, StatusIndex INTEGER, Reservation INTEGER, Checkin INTEGER, Calling INTEGER,
    LC_Categories TEXT, LC_Items TEXT, LC_Events TEXT, LC_Tables TEXT, LC_AddGroups TEXT, LC_AddItems TEXT,
    LC_Payments TEXT, LC_Places TEXT, CompanyName TEXT, Tel1 TEXT, Email TEXT, Web TEXT, Street TEXT,
    Currency TEXT, Latitude REAL, Longitude REAL, Distance REAL, ShowDistance REAL, AreaDistance REAL,
    OpenMonday TEXT, OpenTuesday TEXT, OpenWednesday TEXT, OpenThursday TEXT, OpenFriday TEXT,
    OpenSaturday TEXT, OpenSunday TEXT, CloseMonday TEXT, CloseTuesday TEXT, CloseWednesday TEXT,
    CloseThursday TEXT, CloseFriday TEXT, CloseSaturday TEXT, CloseSunday TEXT);

CREATE TABLE categories (ID INTEGER PRIMARY KEY, CompanyID INTEGER, CategoryName TEXT, ImageUrlWeb TEXT,
    ImageUrlLocal TEXT, StatusIndex INTEGER, SortIndex INTEGER, ShowOnTablet INTEGER, ShowOutside INTEGER);

CREATE TABLE categories_items (ID INTEGER PRIMARY KEY, CompanyID INTEGER, CategoryID INTEGER,
    AddOption1ID INTEGER, AddOption2ID INTEGER, AddOption3ID INTEGER, AddExtra1ID INTEGER,
    AddExtra2ID INTEGER, AddExtra3ID INTEGER, ItemName TEXT, ImageUrlWeb TEXT, ImageUrlLocal TEXT,
    ItemPrice REAL, ItemDesc TEXT, StatusIndex INTEGER, SortIndex INTEGER, IsSpecial INTEGER,
    ShowOnTablet INTEGER, ShowOutside INTEGER);

CREATE TABLE events (ID INTEGER PRIMARY KEY, CompanyID INTEGER, StatusIndex INTEGER, EventName TEXT,
    EventDate TEXT, EventDesc TEXT);

CREATE TABLE tables (ID INTEGER PRIMARY KEY, CompanyID INTEGER, StatusIndex INTEGER, SortIndex INTEGER,
    TableName TEXT);

CREATE TABLE add_groups (ID INTEGER PRIMARY KEY, CompanyID INTEGER, GroupTyp INTEGER, SortIndex INTEGER,
    StatusIndex INTEGER, GroupName TEXT);

CREATE TABLE add_items (ID INTEGER PRIMARY KEY, CompanyID INTEGER, GroupID INTEGER, SortIndex INTEGER,
    StatusIndex INTEGER, AddDesc TEXT, AddPrice REAL);

CREATE TABLE payments (ID INTEGER PRIMARY KEY, CompanyID INTEGER, IsBonus INTEGER, PaymentName TEXT,
    StatusIndex INTEGER, SortIndex INTEGER);

CREATE TABLE cart (ID INTEGER PRIMARY KEY AUTOINCREMENT, CompanyID INTEGER, ItemID INTEGER,
    ItemCount INTEGER, ItemNotice TEXT, ItemAdds TEXT);

CREATE TABLE cart_adds (ID INTEGER PRIMARY KEY AUTOINCREMENT, BasketID INTEGER, CompanyID INTEGER,
    GroupTyp INTEGER, AddItemID INTEGER, GroupRow INTEGER);
