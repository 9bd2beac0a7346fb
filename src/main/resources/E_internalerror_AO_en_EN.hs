<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>WinST Help</title>
  <maps>
    <homeID>introduction</homeID>
    <mapref location="help/Map.jhm"/>
  </maps>
</helpset>
