// Shared by the pages the app shows in its WebViews.
var SIZES = { small: '14px', 'default': '16px', large: '19px' };

// Server text may hold HTML: it is parsed in an inert document and shown as text only.
function toText(s) {
    if (s == null) return '';
    var d = document.implementation.createHTMLDocument('');
    d.body.innerHTML = String(s).replace(/<br\s*\/?>/gi, '\n').replace(/<\/p>/gi, '\n');
    return d.body.textContent.replace(/\s+$/, '');
}

function el(tag, cls, txt) {
    var e = document.createElement(tag);
    if (cls) e.className = cls;
    if (txt != null) e.textContent = txt;
    return e;
}

function fmtDate(v) {
    if (v == null) return '';
    if (!/^\d+$/.test(String(v))) return String(v);
    var n = Number(v);
    if (n < 1e12) n *= 1000;
    var d = new Date(n);
    function p(x) { return (x < 10 ? '0' : '') + x; }
    return d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' + p(d.getHours()) + ':' + p(d.getMinutes());
}

function showImgs(box, imgs) {
    box.innerHTML = '';
    (imgs || []).forEach(function (img) {
        var i = document.createElement('img');
        i.id = 'img-' + img.photosetId;
        i.src = img.src;
        i.onclick = function () { javaMethod.onClick(img.src); };
        box.appendChild(i);
    });
}

function showLinks(box, links) {
    box.innerHTML = '';
    (links || []).forEach(function (l) {
        var a = el('div', 'link', l.title || l.href);
        a.onclick = function () { javaMethod.goNewPage(l.href); };
        box.appendChild(a);
    });
}

function reportHeight() {
    javaMethod.getContentWidth(String(document.body.scrollHeight));
}

// Called when an image has been downloaded: (photosetId, file:// path).
function updateImg(id, path) {
    var i = document.getElementById('img-' + id);
    if (i) i.src = path;
}

function setFontSize(size) {
    document.body.style.fontSize = SIZES[size] || (parseInt(size, 10) ? parseInt(size, 10) + 'px' : SIZES['default']);
}

// A person's entry: the head image and name open the person's centre; the like count beside them.
function personRow(userId, headLink, name, likeId, likes, onLike) {
    var row = el('div', 'row');
    var head = document.createElement('img');
    head.className = 'head';
    if (headLink) head.src = headLink;
    head.onclick = function () { javaMethod.goHis(userId); };
    row.appendChild(head);
    var like = el('span', 'like', '赞 ');
    like.id = 'like-' + likeId;
    like.appendChild(el('span', 'num', String(likes || 0)));
    like.onclick = onLike;
    row.appendChild(like);
    var who = el('span', 'user', name);
    who.onclick = head.onclick;
    row.appendChild(who);
    return row;
}

// Called after a like succeeds: (the liked comment's or answer's id, the new count as text).
function setAttitudeNum(id, num) {
    var like = document.getElementById('like-' + id);
    if (like) like.querySelector('.num').textContent = num;
}
