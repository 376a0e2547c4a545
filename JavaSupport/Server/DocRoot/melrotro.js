// MelroTro flash cards: keys 1-5 rate the card, n or Return shows the next, t the translation, r reverses, g graphs
document.onkeypress = function (event) {
    var card = document.getElementById("card");
    card.src = "image?eventparameter=" + event.keyCode + "&" + card.src.split("?")[1];
};
